/*
 * Runs the video editing screen. A looping VideoView sits under a frame image, a theme image, a
 * sticker layer and a drawing layer, and a horizontal strip of effect groups swaps the panel
 * fragment below the preview. The fragments and the asset loader report back through the public
 * fields and methods here, such as startAudioPlayback, themeUrl and onAssetsLoaded. Tapping Next
 * downloads the frame, then the theme, then saves the sticker and drawing layers to PNG files and
 * starts PostActivity with every chosen path and volume. Backing out asks for confirmation and
 * then deletes the video file.
 */
package tube.india.video.chat.status.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tube.india.video.chat.status.CustomViews.DrawingView;
import tube.india.video.chat.status.CustomViews.StickerView;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.AssetService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.EffectAdapter;
import tube.india.video.chat.status.fragments.AddAudioFragment;
import tube.india.video.chat.status.fragments.AddDrawingFragment;
import tube.india.video.chat.status.fragments.EffectListFragment;
import tube.india.video.chat.status.fragments.EffectsFragment;
import tube.india.video.chat.status.fragments.StickersFragment;
import tube.india.video.chat.status.items.KeyValue;
import tube.india.video.chat.status.listeners.UserSelectListener;
import tube.india.video.chat.status.model.MediaCatalog;

public class EditVideoActivity extends AppCompatActivity implements UserSelectListener {

    Toolbar toolbar;
    FrameLayout frameContainer;
    RecyclerView effectsList;
    EffectAdapter effectsAdapter;
    ArrayList<KeyValue> effectGroups;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener;

    //Frag

    EffectsFragment frameFragment;
    EffectListFragment themeFragment;
    StickersFragment stickersFragment;
    AddDrawingFragment drawFragment;
    AddAudioFragment audioFragment;

    public FrameLayout videoEditContainer;
    public FrameLayout stickersContainer;
    public VideoView videoView;
    public ImageView frameImage;
    public ImageView themeImage;
    public FrameLayout drawingContainer;

    public DrawingView drawingView;
    public MediaPlayer audioPlayer;


    /**
     * Used as the playback source; a successful trim result replaces it.
     */
    public String videoUri;
    /**
     * File path that is handed on to PostActivity and deleted on discard; a successful trim result
     * replaces it.
     */
    public String videoPath;
    /**
     * Sentinel value that means no frame is chosen. onCreate overwrites it with the intent extra,
     * and any value containing "NO_FRAME" skips frame loading and frame download.
     */
    public String frameSource = "NO_FRAME";
    /**
     * Read only in the download chain; null skips the theme download.
     */
    public String themeUrl;

    /**
     * The "NO_..." strings are the values sent to PostActivity when that effect is not used.
     * downloadFrameIfNeeded resets them on every Next.
     */
    public String audioPath = "NO_AUDIO";
    public String downloadedFramePath = "NO_FRAME";
    public String downloadedThemePath = "NO_THEME";
    AssetService assetService;

    String stickerPath = "NO_STICKERS";
    String drawPath = "NO_DRAWING";

    /**
     * -1 is sent when no audio track was picked; otherwise the value is copied from the audio
     * fragment.
     */
    int audioVolume = -1;
    int videoVolume = 100;

    /**
     * The MediaPlayer behind the VideoView, captured in its prepared callback so that other code
     * can reach it.
     */
    public MediaPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        assetService = new AssetService(EditVideoActivity.this);
        // The loaded catalog reaches the panels through onAssetsLoaded, which fills the frame,
        // sticker and theme fragments.
        assetService.loadAssets(MyApplication.strings.getSelectedLanguageCode());
        Intent intent = getIntent();

        videoUri = intent.getStringExtra("videoURI");
        videoPath = intent.getStringExtra("videoPath");
        frameSource = intent.getStringExtra("framePath");
        // Each panel fragment is created once and reused by showEffectFragment, so switching tabs
        // returns to the same instance.
        audioFragment = new AddAudioFragment();

        drawFragment = new AddDrawingFragment();

        frameFragment = new EffectsFragment();
        themeFragment = new EffectListFragment();
        stickersFragment = new StickersFragment();

        //Toolbar
        toolbar = findViewById(R.id.editVideoToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        getSupportActionBar().setTitle(MyApplication.strings.getString("editVideo"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        videoEditContainer = findViewById(R.id.videoEditContainer);
        // Drawing caches are enabled so that launchPostActivity can snapshot these layers with
        // getDrawingCache.
        videoEditContainer.setDrawingCacheEnabled(true);
        stickersContainer = findViewById(R.id.stickersContainerLayout);
        stickersContainer.setDrawingCacheEnabled(true);

        videoView = findViewById(R.id.currentEditVideo);

        themeImage = findViewById(R.id.currentTheme);
        themeImage.setDrawingCacheEnabled(true);

        frameImage = findViewById(R.id.currentFrame);
        frameImage.setDrawingCacheEnabled(true);
        // //Drawing View

        drawingContainer = findViewById(R.id.drawingView);
        drawingView = new DrawingView(this, Color.RED, 40);

        drawingView.setDrawingCacheEnabled(true);
        drawingView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        drawingContainer.addView(drawingView);


        //Video
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap toggles the video and the separate audio player together, so both
                // stay paused or both stay running.
                if (videoView.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();

                    }
                    videoView.pause();
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.start();
                    }
                    videoView.start();
                }

                return true;
            }
        };

        gestureDetector = new GestureDetector(this, gestureListener);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // pass the events to the gesture detector
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true consumes every touch, so the VideoView's own touch handling never
                // runs and the tap toggle is the only reaction.
                return true;

            }
        });
        videoView.setVideoURI(Uri.parse(videoUri));

        // Positions the video 100 ms in before preparation completes and playback starts.
        videoView.seekTo(100);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set on the captured player, so the video repeats until it is paused.
                videoPlayer = mediaPlayer;
                videoPlayer.setLooping(true);
                videoView.start();
                // applyVolumeIcons is called only when the audio fragment's pickAudioButton field
                // is set.
                if (audioFragment.pickAudioButton != null) {
                    audioFragment.applyVolumeIcons();
                }
            }
        });

        // //Frag init

        frameContainer = findViewById(R.id.frameContainer);


        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The frame panel is the starting panel, which matches position 0 in the effect strip.
        fragmentTransaction.replace(R.id.frameContainer, frameFragment);
        fragmentTransaction.commit();

        effectsList = findViewById(R.id.effectsGroupList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectsList.setLayoutManager(linearLayoutManager);
        effectGroups = new ArrayList<>();
        populateEffectGroups();
        effectsAdapter = new EffectAdapter(this, effectGroups);
        effectsList.setAdapter(effectsAdapter);


        if (frameSource.contains("NO_FRAME")) {
            Log.e("No", "Frame");
        } else {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(frameImage.getWidth(), frameImage.getHeight());
            Glide.with(this)
                    .asDrawable()
                    .apply(requestOptions)
                    .load(frameSource)
                    .into(frameImage);
        }

        // Any touch on the preview container deselects all stickers.
        videoEditContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearStickerSelection();
                return true;
            }
        });

    }

    /**
     * Casts every child to StickerView, so stickersContainer must hold only StickerViews. Turning
     * off edit mode hides the selection handles before a snapshot.
     */
    private void clearStickerSelection() {
        if (stickersContainer.getChildCount() > 0) {
            for (int i = 0; i < stickersContainer.getChildCount(); i++) {
                ((StickerView) stickersContainer.getChildAt(i)).setInEdit(false);
            }
        }
    }

    /**
     * Resumes the audio and reloads the video; reloading fires the prepared listener again, which
     * restarts looping playback.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(videoUri));


    }

    /**
     * The audio player is stopped only while playing, then always released and cleared so that no
     * later code can touch a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;

        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back press goes through the discard dialog instead of leaving at once.
        confirmDiscard();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (audioPlayer != null) {
            audioPlayer.start();
        }
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(videoUri));



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_video_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like back and asks before discarding.
        if (item.getItemId() == android.R.id.home) {
            confirmDiscard();
        }

        else if (item.getItemId() == R.id.nextEdit) {

            Log.e("dsg", "selectedNext");

            // Next starts the frame, theme and launch chain; PostActivity opens only when that
            // chain completes.
            downloadFrameIfNeeded();

        }

        return true;
    }


    /**
     * Yes releases the audio, deletes the video file at videoPath and then calls the superclass
     * back handler directly. Calling this class's own onBackPressed would show the dialog again.
     * No only closes the dialog.
     */
    private void confirmDiscard() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(MyApplication.strings.getString("cancelEditingDialogText"));
        builder.setPositiveButton(MyApplication.strings.getString("yesEdit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(audioPlayer!=null){
                        audioPlayer.release();
                        audioPlayer = null;
                        }
                        new File(videoPath).delete();
                        EditVideoActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(MyApplication.strings.getString("noEdit"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Last step of the Next chain. It snapshots the overlays that are in use, copies the audio
     * settings, and passes every path and volume as extras. Unused effects keep the sentinel
     * values set by downloadFrameIfNeeded.
     */
    private void launchPostActivity() {
        Intent intent = new Intent(this,PostActivity.class);
        // Selection is cleared before the snapshot so that sticker edit handles do not appear in
        // the saved PNG.
        if (stickersContainer.getChildCount() > 0) {
            clearStickerSelection();
            stickerPath = saveBitmapToFile(stickersContainer.getDrawingCache(), "STICK", ".png");
            Log.e("stickerPath", stickerPath);
        }

        // canUndo is used as the test for any strokes; with no strokes, drawPath stays
        // "NO_DRAWING".
        if (drawingView.canUndo()) {
            drawPath = saveBitmapToFile(drawingView.getDrawingCache(), "DRAW", ".png");
            Log.e("drawPath", drawPath);
        }

        if (audioPlayer != null) {
            Log.e("dsg","Dowloading audio");
                audioPlayer.pause();
        }

        // Audio path and both volumes are taken only when the audio fragment holds a file path;
        // otherwise "NO_AUDIO", -1 and 100 are sent.
        if (audioFragment.audioFilePath != null) {
            audioPath = audioFragment.audioFilePath;
            audioVolume = audioFragment.musicVolume;
            videoVolume = audioFragment.videoVolume;
        }
        intent.putExtra("framePath", downloadedFramePath);
        intent.putExtra("themePath", downloadedThemePath);
        intent.putExtra("videoURI", videoUri);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("stickerPath", stickerPath);
        intent.putExtra("drawPath", drawPath);
        intent.putExtra("audioPath", audioPath);
        intent.putExtra("audioVolume",audioVolume);
        intent.putExtra("videoVolume",videoVolume);
        startActivity(intent);


    }

    /**
     * First of a chain: frame download, then theme download, then launchPostActivity. Each step
     * runs in the previous step's callback, so PostActivity only starts once both downloaded paths
     * are set. A failed download is shown and ends the chain, so Next can be tapped again.
     */
    public void downloadFrameIfNeeded() {
        // Each Next hands over only what is chosen now.
        downloadedFramePath = "NO_FRAME";
        downloadedThemePath = "NO_THEME";
        stickerPath = "NO_STICKERS";
        drawPath = "NO_DRAWING";
        audioPath = "NO_AUDIO";
        audioVolume = -1;
        videoVolume = 100;

        // The same "NO_FRAME" substring test as in onCreate decides whether a frame download is
        // needed.
        if (frameSource.contains("NO_FRAME")) {
            downloadThemeIfNeeded();
        } else {

            Log.e("dsg","Dowloading FRame");
            // save downloaded frame to file
            Glide.with(this).downloadOnly().load(frameSource).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File bitmapFile, Transition<? super File> transition) {

                            // downloadOnly hands back the file Glide downloaded, and its path is
                            // what PostActivity receives.
                            downloadedFramePath = bitmapFile.getPath();
                            downloadThemeIfNeeded();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Toast.makeText(EditVideoActivity.this, MyApplication.strings.getString("applyingFrameFailed"), Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }

    /**
     * Second link of the Next chain. With no theme URL it launches at once; otherwise it stores
     * the downloaded file's path and then launches. On failure it shows a toast and stops.
     */
    public void downloadThemeIfNeeded() {

        if (themeUrl == null) {
            launchPostActivity();
        } else {
            Log.e("dsg","Dowloading Theme");
            Glide.with(this).downloadOnly().load(themeUrl).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File bitmapFile, Transition<? super File> transition) {

                            downloadedThemePath = bitmapFile.getPath();

                            launchPostActivity();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Toast.makeText(EditVideoActivity.this, MyApplication.strings.getString("applyingThemeFailed"), Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }

    /**
     * Writes the bitmap as PNG to the app's external files directory under the name
     * prefix_yyyyMMdd_HHmmss plus fileExt, for example STICK_yyyyMMdd_HHmmss.png. The path is
     * returned even when the write threw, because the exception is only printed.
     */
    public String saveBitmapToFile(Bitmap bitmap, String prefix, String fileExt) {
        File filesDir = MyApplication.getAppContext().getExternalFilesDir(null);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestampString = dateFormat.format(new Date());
        File outputFile = new File(filesDir, prefix + "_" + timestampString + fileExt);
        try {
            outputFile.createNewFile();

            try (FileOutputStream ostream = new FileOutputStream(outputFile)) {
                // PNG is lossless, so the quality value of 100 does not affect the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return outputFile.getPath();
    }


    /**
     * The order of this list sets the positions that showEffectFragment receives: 0 frame, 1
     * theme, 2 sticker, 3 audio, 4 draw, 5 trim.
     */
    private void populateEffectGroups() {
        effectGroups.add(new KeyValue(MyApplication.strings.getString("frame"), R.drawable.ic_frame_square_symbol_with_four_angles));
        effectGroups.add(new KeyValue(MyApplication.strings.getString("theme"), R.drawable.ic_picture));
        effectGroups.add(new KeyValue(MyApplication.strings.getString("sticker"), R.drawable.ic_smiling_face_with_sunglasses));
        effectGroups.add(new KeyValue(MyApplication.strings.getString("audio"), R.drawable.ic_musical_note));
        effectGroups.add(new KeyValue(MyApplication.strings.getString("draw"), R.drawable.ic_sketchbook));
        effectGroups.add(new KeyValue(MyApplication.strings.getString("trim"), R.drawable.ic_open_scissors));
    }

    /**
     * Swaps the panel for the tapped group and raises the matching overlay so that it is on top
     * and receives touches. Drawing is enabled only for position 4, so strokes cannot be made
     * while another panel is open. A new transaction is begun each time because a committed one
     * cannot be committed again.
     */
    public void showEffectFragment(int position) {

        fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {

            case 0:
                fragmentTransaction.replace(R.id.frameContainer, frameFragment);
                videoEditContainer.bringChildToFront(frameImage);
                drawingView.setCanDraw(false);
                break;
            case 1:
                fragmentTransaction.replace(R.id.frameContainer, themeFragment);
                videoEditContainer.bringChildToFront(themeImage);
                drawingView.setCanDraw(false);
                break;
            case 2:
                fragmentTransaction.replace(R.id.frameContainer, stickersFragment);
                videoEditContainer.bringChildToFront(stickersContainer);
                drawingView.setCanDraw(false);
                break;
            // Audio has no overlay, so the layer order is left as it was.
            case 3:
                fragmentTransaction.replace(R.id.frameContainer, audioFragment);
                drawingView.setCanDraw(false);
                break;
            case 4:
                fragmentTransaction.replace(R.id.frameContainer, drawFragment);
                videoEditContainer.bringChildToFront(drawingContainer);
                drawingView.setCanDraw(true);
                break;
        }

        fragmentTransaction.commit();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 456 with result code 267 is handled. It carries the trimmed video's
        // uri and path, which replace the current ones so that Next hands over the trimmed file.
        if (requestCode == 456) {
            if (resultCode == 267) {
                videoUri = data.getStringExtra("trimmed_video_uri");
                videoPath = data.getStringExtra("trimmed_video_path");
                videoView.stopPlayback();
                videoView.setVideoPath(videoPath);
                // A fresh prepared listener repeats the onCreate setup for the new source: capture
                // the player, loop, start and refresh the volume icons.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoPlayer = mediaPlayer;
                        videoPlayer.setLooping(true);
                        videoView.start();
                        if (audioFragment.pickAudioButton != null) {
                            audioFragment.applyVolumeIcons();
                        }
                    }
                });



            }
        }

    }

    /**
     * Distributes the loaded catalog: frames go to the frame panel, stickers to the sticker panel
     * and themes to the theme panel.
     */
    @Override
    public void onAssetsLoaded(MediaCatalog assets) {
        frameFragment.setEffects(assets.getFrames());
        stickersFragment.setImagePaths(assets.getStickers());
        themeFragment.setPaths(assets.getThemes());
    }


    /**
     * Creates a new looping player for the picked file and prepares it synchronously on the
     * calling thread before starting. If setDataSource fails, audioPlayer ends up null. If prepare
     * or start fails, the player stays assigned but does not play.
     */
    public void startAudioPlayback(String audioPath) {
        this.audioPath = audioPath;
        audioPlayer = new MediaPlayer();
        audioPlayer.setLooping(true);
        try {
            audioPlayer.setDataSource(this.audioPath);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened leaves no player to prepare.
            audioPlayer.release();
            audioPlayer = null;
            return;
        }
        try {
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
