/*
 * Shows the files in the TubeIndia folder at the root of external storage as a four-column
 * thumbnail grid, and previews the one that is tapped. It reuses ChooseVideoActivity's layout but
 * adds no Next action, so the only way out from the menu is up. LoadDownloadedVideosTask reads the
 * folder in the background once read permission is held. DownloadedVideoAdapter draws thumbnails
 * with Glide and calls the static selectVideo on a tap, which records the pick and loads it into
 * the static preview views. A single tap on the preview toggles play and pause.
 */
package tube.india.video.chat.status.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.items.TitledText;
import tube.india.video.chat.status.viewholder.VideoThumbnailHolder;

public class DownloadedVideoActivity extends AppCompatActivity {

    /**
     * Separate from ChooseVideoActivity's fields of the same names. Static so the static
     * selectVideo can use them, and they hold the views of the latest instance until it is
     * destroyed.
     */
    public static String selectedPath;
    /**
     * Unlike in ChooseVideoActivity, onCreate does not reset these, so a pick from an earlier
     * instance remains until a new video is tapped.
     */
    public static String selectedUri;
    static VideoView videoView;
    static ImageView playIcon;

    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult. It belongs only to this activity's own request.
     */
    private final int permissionRequestCode = 346;

    Toolbar toolbar;
    RecyclerView recyclerView;
    GestureDetector gestureDetector;
    SimpleOnGestureListener gestureListener;

    DownloadedVideoActivity.LoadDownloadedVideosTask loadTask;
    DownloadedVideoActivity.DownloadedVideoAdapter adapter;
    /**
     * Static and shared. It is cleared before each scan and refilled when the scan completes, and
     * selectVideo and the adapter both index it by position.
     */
    public static ArrayList<TitledText> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the video chooser, which is why the view ids below carry
        // chooseVideo names.
        setContentView(R.layout.activity_choose_video);

        loadTask = new DownloadedVideoActivity.LoadDownloadedVideosTask();
        toolbar = findViewById(R.id.chooseVideoActivityToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MyApplication.strings.getString("DownloadedVideos"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        recyclerView = findViewById(R.id.videoRecyclerView);
        videoView = findViewById(R.id.currentVideoSelected);
        playIcon = findViewById(R.id.playVideoIcon);
        // Stays hidden until a video is selected.
        playIcon.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new DownloadedVideoAdapter();
        recyclerView.setAdapter(adapter);

        // The tap must be a confirmed single tap. A playing video is paused and the icon shown;
        // otherwise playback starts and the icon is hidden.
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
            ActivityCompat.requestPermissions(DownloadedVideoActivity.this, permissions, permissionRequestCode);
        } else {
            loadTask.execute();
        }

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch is passed to the detector, and returning true keeps the whole
                // gesture, so taps can be recognised.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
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
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        // There are no other actions, and every item still counts as handled.
        return true;
    }


    public static void selectVideo(int position) {

        selectedPath = videos.get(position).getSubtitle();
        selectedUri = Uri.fromFile(new File(selectedPath)).toString();
        videoView.setVideoURI(Uri.parse(selectedUri));
        // Seeking 100 ms in puts a frame near the start on screen as a still preview.
        videoView.seekTo(100);

        playIcon.setVisibility(View.VISIBLE);

    }



    class LoadDownloadedVideosTask extends AsyncTask<String, Void, String> {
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
            File mediaStorageDir;
            // The folder lies directly under the external storage root, not in a media-store
            // collection, so only files placed there are listed.
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
            File[] files = mediaStorageDir.listFiles();

            // the folder does not exist until something was downloaded
            if (files == null) {
                return null;
            }

            // Subdirectories are skipped. The grid follows whatever order listFiles returns, which
            // is not sorted.
            for(int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    TitledText object = new TitledText();
                    Log.e("hf", files[i].getPath());
                    // The subtitle holds the full path, which both the thumbnail loader and
                    // selectVideo read. The title is just the file name.
                    object.setSubtitle(files[i].getPath());
                    object.setTitle(files[i].getName());
                    found.add(object);
                }
            }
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
            // The whole folder joins the list at once, and the adapter is notified.
            videos.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }

    class DownloadedVideoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever makes VideoThumbnailHolders.
            bindHolder((VideoThumbnailHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);

        }

        public VideoThumbnailHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumbnail_card, parent, false);
            return new VideoThumbnailHolder(view);
        }

        public void bindHolder(VideoThumbnailHolder holder, final int position) {
            new RequestOptions().override(holder.thumbnail.getMaxWidth(), holder.thumbnail.getMaxHeight());
            // Glide is given the file path and asked for a bitmap, which for a video file gives a
            // still frame as the thumbnail.
            Glide.with(holder.itemView.getContext()).asBitmap().load(videos.get(position).getSubtitle()).into(holder.thumbnail);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects the entry at the position this card was bound with.
                    DownloadedVideoActivity.selectVideo(position);
                }
            });
        }



        @Override
        public int getItemCount() {
            // The grid size follows the static list, so it is zero until the scan completes.
            return videos.size();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:

                // An empty result array is handled as a refusal. When permission is granted, this
                // runs the task created in onCreate, which has not yet run.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadTask.execute();
                } else {
                    Toast.makeText(this, MyApplication.strings.getString("readPermissionRequired"), Toast.LENGTH_SHORT).show();
                }
        }

    }

}
