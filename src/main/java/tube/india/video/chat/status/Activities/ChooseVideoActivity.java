/*
 * Lists the device's videos from both the external and internal media stores in a four-column
 * grid. It previews the picked video and passes it on to PostActivity through the Next menu item.
 * LoadVideosTask does the query: it starts right away if read-storage permission is already held,
 * or later from onRequestPermissionsResult once the permission is granted. The found list, the
 * current selection and the preview views are static, so the static selectVideo can load the
 * preview and record the pick without an instance. A single tap on the preview toggles play and
 * pause, and the play icon shows whenever the video is paused.
 */
package tube.india.video.chat.status.Activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.VideoThumbnailAdapter;
import tube.india.video.chat.status.items.TitledText;

public class ChooseVideoActivity extends AppCompatActivity {

    /**
     * Static so that the static selectVideo can reach them. The views are those of the most
     * recently created instance until it is destroyed, and onCreate clears the last selection.
     */
    public static String selectedPath;
    public static String selectedUri;
    static VideoView videoView;
    static ImageView playIcon;

    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's own request.
     */
    private final int permissionRequestCode = 346;

    Toolbar toolbar;
    RecyclerView recyclerView;
    GestureDetector gestureDetector;
    SimpleOnGestureListener gestureListener;

    /**
     * An AsyncTask can run only once. In each onCreate pass it runs either at once or after the
     * permission answer.
     */
    ChooseVideoActivity.LoadVideosTask loadTask;
    VideoThumbnailAdapter adapter;
    /**
     * Static and shared, cleared before each load and refilled when the load completes.
     * selectVideo indexes it by grid position, so positions must stay within its size.
     */
    public static ArrayList<TitledText> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        // Clears any earlier pick, so Next refuses until a new video is tapped. selectedPath is
        // not reset, but it is only sent together with a non-null selectedUri.
        selectedUri = null;

        loadTask = new ChooseVideoActivity.LoadVideosTask();
        toolbar = findViewById(R.id.chooseVideoActivityToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MyApplication.strings.getString("chooseVideo"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        recyclerView = findViewById(R.id.videoRecyclerView);
        videoView = findViewById(R.id.currentVideoSelected);
        playIcon = findViewById(R.id.playVideoIcon);
        // Stays hidden until selectVideo loads a video.
        playIcon.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new VideoThumbnailAdapter();
        recyclerView.setAdapter(adapter);

        // The tap must be confirmed as single, not part of a double tap. A playing video is paused
        // and the icon shown; otherwise playback starts and the icon is hidden.
        gestureListener = new SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (videoView.isPlaying()) {
                    playIcon.setVisibility(View.VISIBLE);
                    videoView.pause();
                } else {
                    playIcon.setVisibility(View.INVISIBLE);
                    videoView.start();
                }
                return true;
            }
        };
        gestureDetector = new GestureDetector(this, gestureListener);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChooseVideoActivity.this, permissions, permissionRequestCode);
        } else {
            loadTask.execute();
        }

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the detector, and returning true claims the whole gesture,
                // so the detector sees both the down and up events it needs for a tap.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_video_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views go with this screen, unless a newer one has already replaced them.
        if (playIcon == findViewById(R.id.playVideoIcon)) {
            videoView = null;
            playIcon = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaves for this activity's parent screen through NavUtils rather than simply
            // finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        if (item.getItemId() == R.id.nextEdit) {
            // selectedUri is set only by selectVideo, so null means nothing has been picked since
            // onCreate.
            if (selectedUri != null) {
                Intent i = new Intent(this, PostActivity.class);
                i.putExtra("videoURI", selectedUri);
                i.putExtra("videoPath", selectedPath);
                // This screen picks only a video, so the theme, frame, audio, drawing and sticker
                // extras get fixed NO_ values. The volumes start at 0 for added audio and 100 for
                // the video.
                i.putExtra("themePath", "NO_THEME");
                i.putExtra("framePath", "NO_FRAME");
                i.putExtra("audioPath", "NO_AUDIO");
                i.putExtra("drawPath", "NO_DRAWING");
                i.putExtra("stickerPath", "NO_STICKERS");
                i.putExtra("audioVolume", 0);
                i.putExtra("videoVolume", 100);
                startActivity(i);
            } else {
                Toast.makeText(this, MyApplication.strings.getString("chooseVideoText"), Toast.LENGTH_SHORT).show();
            }

        }

        // Returns true for every item, including ones matched by neither branch.
        return true;
    }


    public static void selectVideo(int position) {

        selectedPath = videos.get(position).getSubtitle();
        selectedUri = Uri.fromFile(new File(selectedPath)).toString();
        videoView.setVideoURI(Uri.parse(selectedUri));
        // Seeking 100 ms in makes a frame near the start show as the still preview.
        videoView.seekTo(100);

        // The icon shows because the loaded video is paused until the preview is tapped.
        playIcon.setVisibility(View.VISIBLE);

    }


    class LoadVideosTask extends AsyncTask<String, Void, String> {
        // Filled in the background and handed to videos on the UI thread, so the grid never
        // sees the list change without a notify.
        ArrayList<TitledText> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videos.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            Uri externalContent = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalContent = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE
            };
            String[] selectionArgs = new String[]{"%TubeIndia%"};
            ContentResolver contentResolver = getContentResolver();
            // Both queries pass no selection and no sort order, so every video row in each store
            // comes back.
            Cursor externalCursor = contentResolver.query(externalContent, projection, null, null, null);
            Cursor internalCursor = contentResolver.query(internalContent, projection, null, null, null);
            // The merged cursor goes through all external rows first and then all internal ones,
            // with positions running on across both.
            Cursor cursor = new MergeCursor(new Cursor[]{externalCursor, internalCursor});
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                TitledText object = new TitledText();
                object.setSubtitle(filePath);
                object.setTitle(title);
                // Rows are read in order, so the cursor position always equals the list's current
                // size and this add appends. For example, after three external rows the first
                // internal row has position 3.
                found.add(cursor.getPosition(), object);
            }
            // Closing the merged cursor also closes both cursors inside it.
            cursor.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // The whole list joins at once, and the adapter is notified.
            videos.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:

                // An empty result array counts as a refusal, the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the task made in onCreate, which has not run yet because permission was
                    // missing then.
                    loadTask.execute();
                } else {
                    Toast.makeText(this, MyApplication.strings.getString("readPermissionRequired"), Toast.LENGTH_SHORT).show();
                }
        }

    }

}
