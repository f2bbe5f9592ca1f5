/*
 * Trims a video chosen by the caller and returns the trimmed file's location. The input comes from
 * the intent extras "videoUri", "maxDuration" and "videoPath". A successful trim deletes the file
 * at videoPath and finishes with result code 267 and two extras. A cancel finishes with code 345
 * and no data.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;

public class TrimVideoActivity extends AppCompatActivity implements OnTrimVideoListener {

    K4LVideoTrimmer videoTrimmer;
    Uri videoUri;
    int maxDuration;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_video_layout);
        ((Button)findViewById(R.id.btSave)).setText(MyApplication.strings.getString("save"));
        ((Button)findViewById(R.id.btCancel)).setText(MyApplication.strings.getString("cancel"));
        // The caller must supply "videoUri". Uri.parse needs a non-null string.
        videoUri = Uri.parse(getIntent().getStringExtra("videoUri"));
        // Falls back to 0 when the caller omits "maxDuration", and that value is passed straight
        // to the trimmer.
        maxDuration = getIntent().getIntExtra("maxDuration", 0);
        videoPath = getIntent().getStringExtra("videoPath");

        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        if (videoTrimmer != null) {

            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setMaxDuration(maxDuration);
            // Trimmed output goes to a TubeIndia folder on external storage.
            videoTrimmer.setDestinationPath(Environment.getExternalStorageDirectory() + "/TubeIndia/");
            videoTrimmer.setOnTrimVideoListener(this);
        }
    }

    @Override
    public void getResult(Uri uri) {
        // Removes the untrimmed input after a successful trim, so the caller must not need that
        // file afterwards. The result of delete is ignored.
        new File(videoPath).delete();
        Intent result = new Intent();
        result.putExtra("trimmed_video_uri", uri.toString());
        result.putExtra("trimmed_video_path", uri.getPath());
        // Uses the custom code 267 rather than RESULT_OK, so the caller has to check for 267 to
        // read "trimmed_video_uri" and "trimmed_video_path".
        setResult(267, result);
        finish();
    }

    @Override
    public void cancelAction() {
        // Code 345 tells the caller that the trim was cancelled and that the input file was not
        // deleted.
        setResult(345, new Intent());
        finish();
    }


}
