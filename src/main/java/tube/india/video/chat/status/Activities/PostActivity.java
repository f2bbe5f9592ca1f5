/*
 * Final step before posting an edited video: it reads the video and overlay asset paths from the
 * launching intent, shows a thumbnail layered with the frame, sticker, drawing and theme images,
 * and lets the user write a caption and pick tags. When the next menu item is chosen with a
 * caption and at least one tag, it reads the video's displayed dimensions and writes a watermark,
 * chosen by height, to the external cache. It then hands every path, both volumes, the dimensions,
 * the caption and the tags to VideoPostProcessor and returns to HomeActivity without waiting for
 * processing. The overlays are added from onSizeReady, which Glide calls once the thumbnail's size
 * is known.
 */
package tube.india.video.chat.status.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.VideoPostProcessor;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.TagAdapter;
import tube.india.video.chat.status.models.CategoryItem;

public class PostActivity extends AppCompatActivity implements SizeReadyCallback {
    Toolbar toolbar;
    AppCompatTextView describeTextView, chooseTagTextView, chooseTagHintTextView;
    AppCompatTextView counterTextView;
    FrameLayout videoThumbnailContainer;
    AppCompatEditText captionEditText;
    RecyclerView tagsRecyclerView;
    //Assets
    String framePath, stickerPath, drawPath, audioPath, themePath, thumbnailPath;
    /**
     * Both default to 0 when the intent does not carry them.
     */
    int audioVolume, videoVolume;
    //Flow Vars
    TagAdapter tagAdapter = new TagAdapter(MyApplication.getAppContext());
    //Video Vars
    String videoURI, videoPath;
    //Output Vars
    String caption, outputImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        //Extracting Intent Data
        Intent intent = getIntent();
        videoURI = intent.getStringExtra("videoURI");
        videoPath = intent.getStringExtra("videoPath");
        themePath = intent.getStringExtra("themePath");
        framePath = intent.getStringExtra("framePath");
        audioPath = intent.getStringExtra("audioPath");
        drawPath = intent.getStringExtra("drawPath");
        stickerPath = intent.getStringExtra("stickerPath");
        thumbnailPath = intent.getStringExtra("thumbnailPath");
        audioVolume = intent.getIntExtra("audioVolume", 0);
        videoVolume = intent.getIntExtra("videoVolume", 0);
        //UI Binding
        toolbar = findViewById(R.id.postActvityToolbar);
        setSupportActionBar(toolbar);
        //Customizing Toolbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle(MyApplication.strings.getString("post"));

        tagsRecyclerView = findViewById(R.id.tagsRecyclerView);
        counterTextView = findViewById(R.id.counterText);
        videoThumbnailContainer = findViewById(R.id.videoThumbnailPost);
        captionEditText = findViewById(R.id.videoCaption);
        captionEditText.setHint(MyApplication.strings.getString("describeVideoHintText"));
        describeTextView = findViewById(R.id.describeTextView);
        describeTextView.setText(MyApplication.strings.getString("describeVideo"));
        chooseTagTextView = findViewById(R.id.chooseATagTextView);
        chooseTagTextView.setText(MyApplication.strings.getString("choose_a_tag"));
        chooseTagHintTextView = findViewById(R.id.chooseATextHint);
        chooseTagHintTextView.setText(MyApplication.strings.getString("chooseATagHint"));
        // The thumbnail view is added first, so the overlays added later in onSizeReady(int, int) stack
        // above it. This activity is passed into the thumbnail request.
        showVideoThumbnail();
        //Caption Editing
        captionEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                //This sets a textview to the current length
                counterTextView.setText(String.valueOf(s.length()) + "/160");
            }
        });
        captionEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking over the gesture while the caption is
                // touched, so the multi-line field can scroll its own text, and lets the parent
                // intercept again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the EditText's own handling, such as focus and cursor
                // placement, intact.
                return false;
            }
        });

        // The flexbox layout wraps the tags into as many rows as they need.
        tagsRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        // Tags come from the shared MyApplication.tags list.
        tagAdapter.setTags(MyApplication.tags);
        tagAdapter.notifyDataSetChanged();
        tagsRecyclerView.setAdapter(tagAdapter);


    }

    /**
     * Loads a center-cropped still from the video file into a new ImageView; getSize(this) asks
     * the view target for its size and Glide later calls onSizeReady with it.
     */
    private void showVideoThumbnail() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        ImageView imageView = new ImageView(this);
        Glide.with(this).load(new File(videoPath)).apply(requestOptions).into(imageView).getSize(this);
        videoThumbnailContainer.addView(imageView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_video_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.nextEdit) {
            caption = captionEditText.getText().toString().trim();
            ArrayList<CategoryItem> selectedTags = tagAdapter.getSelectedTags();
            // Posting requires a non-blank caption and at least one selected tag; otherwise an
            // alert built from the postVideoAlert texts is shown and the screen stays.
            if (selectedTags.size() > 0 && !TextUtils.isEmpty(caption)) {
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                // Reads rotation and stored dimensions from the file; each of them may come back
                // null.
                metaRetriever.setDataSource(videoPath);
                String rotation = metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String height = metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                try {
                    // Released straight away, since only the extracted strings are used from here
                    // on.
                    metaRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sides the retriever cannot read count as 0, which FFmpeg's scale takes as the
                // layer's own size.
                if (width == null || height == null) {
                    width = "0";
                    height = "0";
                }
                // The condition reduces to: swap when rotation is missing, 90 or 270, or when the
                // sides are equal, which is a no-op. Width and height then describe the frame as
                // displayed.
                // For example, 1920x1080 stored with rotation 90 becomes width 1080 and height
                // 1920.
                if (rotation == null
                        || (Integer.parseInt(rotation) % 180 != 0
                        || Integer.parseInt(height) >= Integer.parseInt(width))
                        && (Integer.parseInt(rotation) % 180 != 0
                        || Integer.parseInt(height) <= Integer.parseInt(width))) {
                    //interchange height and width
                    String heightTemp = height;
                    height = width;
                    width = heightTemp;
                }
                Bitmap bitmap;
                // Picks the watermark tier from the displayed height. A 1920x1080 clip stored with
                // rotation 90 has height 1920 after the swap and gets the 1080 watermark, an
                // 854x480 clip with rotation 0 keeps height 480 and gets the 360 one, and
                // unreadable dimensions become 0 and fall to the 180 watermark.
                if (Integer.valueOf(height) >= 1080) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_1080);
                } else if (Integer.valueOf(height) >= 720) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_720);
                } else if (Integer.valueOf(height) >= 540) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_540);
                } else if (Integer.valueOf(height) >= 360) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_360);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_180);
                }
                // The file name in the external cache is always the same, so each post overwrites
                // the previous watermark.
                File file = new File(
                        getExternalCacheDir() + "/image.png");
                // try-with-resources closes the stream; any write failure is rethrown unchecked,
                // so processing never starts.
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                outputImagePath = file.getPath();
                // The processor receives the assets in this fixed order, with the watermark image
                // last.
                String[] paths = {videoPath, framePath, stickerPath, drawPath, themePath, audioPath, thumbnailPath, outputImagePath};
                // Height and width go in already matched to the displayed orientation.
                VideoPostProcessor videoPostProcessor = new VideoPostProcessor(paths, videoVolume, audioVolume, Integer.valueOf(height), Integer.valueOf(width), caption, selectedTags);
                // Processing is started and the screen leaves at once, so the toast only announces
                // that the upload is under way.
                videoPostProcessor.startProcessing();
                Toast.makeText(this, MyApplication.strings.getString("uploadingVideoMessage"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP with NEW_TASK brings back an existing HomeActivity and closes the
                // editing screens above it in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(MyApplication.strings.getString("postVideoAlertTitle"));
                builder.setIcon(R.drawable.ic_error_outline_black_24dp);
                builder.setMessage(MyApplication.strings.getString("postVideoAlertMessage"));
                builder.setPositiveButton(MyApplication.strings.getString("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {

                        dialog.dismiss();

                    }
                });
                builder.create().show();
            }
        }
        return true;
    }

    @Override
    public void onSizeReady(int intrinsicWidth, int intrinsicHeight) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(intrinsicWidth, intrinsicHeight);
        ImageView frameOverlay = new ImageView(this);
        frameOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(new File(framePath)).apply(requestOptions).into(frameOverlay);
        // Layer order from the bottom is thumbnail, frame, sticker, drawing, theme, because each
        // later addView draws above the views before it.
        videoThumbnailContainer.addView(frameOverlay);

        ImageView stickerOverlay = new ImageView(this);
        stickerOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(new File(stickerPath)).apply(requestOptions).into(stickerOverlay);
        videoThumbnailContainer.addView(stickerOverlay);

        ImageView drawingOverlay = new ImageView(this);
        drawingOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(new File(drawPath)).apply(requestOptions).into(drawingOverlay);
        videoThumbnailContainer.addView(drawingOverlay);

        ImageView themeOverlay = new ImageView(this);
        themeOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(new File(themePath)).apply(requestOptions).into(themeOverlay);
        videoThumbnailContainer.addView(themeOverlay);
    }

}
