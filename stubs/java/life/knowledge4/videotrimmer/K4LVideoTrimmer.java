package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import tube.india.video.chat.status.errors.ProcessingException;
import tube.india.video.chat.status.ffmpeg.FFmpegCallback;
import tube.india.video.chat.status.ffmpeg.FFmpegManager;

/**
 * Stand-in for k4l-video-trimmer 1.0's K4LVideoTrimmer (not served by any registry): a start and an end
 * SeekBar (ms) and the buttons btSave / btCancel; Save cuts the range with the app's FFmpeg.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private final SeekBar startBar, endBar;
    private Uri videoUri;
    private String destinationPath;
    private OnTrimVideoListener listener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        button("btSave").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        button("btCancel").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.cancelAction();
            }
        });
    }

    private Button button(String idName) {
        Button button = new Button(getContext());
        button.setId(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
        addView(button);
        return button;
    }

    /** Both bars span the video; the range starts as the whole video (0 ms long when its length is unknown). */
    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), videoUri);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int length = duration == null ? 0 : Integer.parseInt(duration);
        startBar.setMax(length);
        endBar.setMax(length);
        endBar.setProgress(length);
    }

    /** In seconds: the range starts no longer than this. */
    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0) {
            endBar.setProgress((int) Math.min(endBar.getMax(), maxDuration * 1000L));
        }
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /** Cuts the range into destinationPath/MP4_<time>.mp4; an end bar at its end means "to the end of the video". */
    private void save() {
        final File file = new File(destinationPath, "MP4_" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(
                "-ss", String.valueOf(startBar.getProgress() / 1000f), "-i", videoUri.getPath()));
        if (endBar.getProgress() < endBar.getMax()) {
            args.add("-t");
            args.add(String.valueOf((endBar.getProgress() - startBar.getProgress()) / 1000f));
        }
        args.add(file.getPath());
        try {
            FFmpegManager.getInstance(getContext()).run(args.toArray(new String[0]), new FFmpegCallback() {
                @Override
                public void onSuccess(String message) {
                    listener.getResult(Uri.fromFile(file));
                }
            });
        } catch (ProcessingException e) {
            e.printStackTrace();
        }
    }
}
