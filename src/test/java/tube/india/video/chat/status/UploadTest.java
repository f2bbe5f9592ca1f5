/*
 * Robolectric tests that drive the app's video flow end to end: recording clips, choosing a device
 * video, adding effects in the editor, trimming, picking music and posting to the server named by
 * the api.base.url system property. Activities are started from the intents their predecessors
 * record, and results are handed back by hand with receiveResult. The videos the app writes are
 * checked by running this machine's ffmpeg and ffprobe through run, which feeds duration, rgb and
 * near. The Media provider stands in for MediaStore, and list, click and page find rows and pages
 * once they are laid out. Several tests read static fields of MyApplication, such as ffmpegLoaded
 * and tags, as readiness flags.
 */
package tube.india.video.chat.status;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tube.india.video.chat.status.Activities.AddAudioActivity;
import tube.india.video.chat.status.Activities.ChooseVideoActivity;
import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.PostActivity;
import tube.india.video.chat.status.Activities.TrimVideoActivity;
import tube.india.video.chat.status.Activities.Upload_Activity;
import tube.india.video.chat.status.Services.AudioDownloadService;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.Services.VideoPostProcessor;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.fragments.LocalVideosFragment;
import tube.india.video.chat.status.fragments.SavedClipsFragment;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record, choose, edit and post a video, with this machine's ffmpeg doing the app's FFmpeg work. */
public class UploadTest extends AppTest {
    /**
     * The Robolectric application, used to grant permissions, reach the files and cache
     * directories, and insert rows through the content resolver.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Record: a frame chosen first, two clips (a third dropped), Save merges them and opens the editor. */
    @Test
    public void recordedClipsMergeIntoTheEditorWithTheChosenFrame() throws Exception {
        // The merge on Save runs through FFmpeg, so the test signs in and then waits for the
        // loaded flag before using the camera screen.
        signIn("t7-record", "Recorder");
        waitFor(() -> MyApplication.ffmpegLoaded);
        // Without the camera permission the recording screen cannot open the camera, and the
        // switch check below would fail.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.openCameraMenu);
        // The home menu item only records an intent, so the recording screen is built from that
        // intent by hand.
        Upload_Activity up = Robolectric.buildActivity(Upload_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The camera switch lives in the options menu, so it cannot be clicked until the activity
        // has stored that menu.
        waitFor(() -> up.optionsMenu != null);
        shadowOf(up).clickMenuItem(R.id.cameraSwitchIconActionBar);
        // After one switch, the camera opened last must have id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        up.findViewById(R.id.movieFilterButton).performClick();
        // The actions list must show four rows; row 1 becomes the selected frame, whose path is
        // checked on the next line.
        click(list(up.findViewById(R.id.actionsContainer), 4), 1);
        assertTrue(up.selectedFrame.path.endsWith("/files/frame1.png"));
        // Clicking the last child added to the preview layout is what brings up the recording
        // controls waited for below.
        up.cameraPreviewLayout.getChildAt(up.cameraPreviewLayout.getChildCount() - 1).performClick();
        waitFor(() -> up.findViewById(R.id.start_pause_Recording) != null);
        View start = up.findViewById(R.id.start_pause_Recording);
        TextView time = up.findViewById(R.id.videoRecordedDuration);
        // The shown time drops fractions of a second: 2.5 s of idling before the first click reads
        // "0:02", and one more second in the loop reads "0:03" (3.5 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        start.performClick();
        assertEquals("0:02", time.getText().toString());
        // Three takes in all: 2.5 s, then 1 s that Cancel removes, leaving one clip, then 1 s
        // more, leaving two clips.
        for (int i = 0; i < 2; i++) {
            start.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            start.performClick();
            if (i == 0) assertEquals("0:03", time.getText().toString());
            if (i == 0) up.findViewById(R.id.cancelRacordingButton).performClick();
            if (i == 0) assertEquals(1, up.cameraPreview.clips.size());
        }
        List<File> clips = up.cameraPreview.clips;
        assertEquals(2, clips.size());
        // Robolectric's recorder writes no file: the clips it was given are made here.
        makeClip(clips.get(0).getParentFile(), clips.get(0).getName(), "red");
        makeClip(clips.get(1).getParentFile(), clips.get(1).getName(), "lime");
        // Kept so the test can check afterwards that the merge deletes its input clips.
        File first = clips.get(0);
        up.findViewById(R.id.saveRecordingButton).performClick();
        // The merge finishes off the click, so the test waits for the editor's intent to be
        // recorded before reading it.
        waitFor(() -> shadowOf(up).peekNextStartedActivity() != null);
        Intent edit = shadowOf(up).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(up.selectedFrame.path, edit.getStringExtra("framePath"));
        File merged = new File(edit.getStringExtra("videoPath"));
        // Two joined clips should give about 2 s (within 0.2). Red at 0.5 s and lime at 1.5 s show
        // that they were joined in recording order.
        assertEquals(2, duration(merged), 0.2);
        near(0xff0000, rgb(merged, 0.5, 160, 120));
        near(0x00ff00, rgb(merged, 1.5, 160, 120));
        assertFalse(first.exists());
        assertTrue(up.isFinishing());
    }

    /** Choose: the device's videos fill the grid; a tap previews one and Next opens Post with no effects. */
    @Test
    public void chosenDeviceVideoGoesToPostWithoutEffects() throws Exception {
        // Registering Media under the authority "media" makes the MediaStore URIs below resolve to
        // the fake table store.
        Robolectric.setupContentProvider(Media.class, "media");
        File first = makeClip(app.getExternalFilesDir(null), "first.mp4", "red");
        File second = makeClip(app.getExternalFilesDir(null), "second.mp4", "lime");
        // Each row holds the file path in _data and the file name as the title, the two columns
        // Media keeps.
        for (File clip : new File[]{first, second}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, clip.getPath());
            row.put(MediaStore.Video.Media.TITLE, clip.getName());
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        // The grid must show exactly two rows. Row 1 is expected to be second.mp4, the order in
        // which Media returns inserted rows.
        click(list(choose.findViewById(R.id.videoRecyclerView), 2), 1);
        assertEquals(Uri.fromFile(second).toString(), shadowOf((VideoView) choose.findViewById(R.id.currentVideoSelected)).getVideoURIString());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.playVideoIcon).getVisibility());
        shadowOf(choose).clickMenuItem(R.id.nextEdit);
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second.getPath(), next.getStringExtra("videoPath"));
        // With no editor involved, every effect extra must carry its NO_ marker.
        assertEquals("NO_FRAME NO_THEME NO_STICKERS NO_DRAWING NO_AUDIO", next.getStringExtra("framePath") + " " + next.getStringExtra("themePath")
                + " " + next.getStringExtra("stickerPath") + " " + next.getStringExtra("drawPath") + " " + next.getStringExtra("audioPath"));
        // A fresh screen with no video tapped must start nothing on Next.
        ChooseVideoActivity again = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.nextEdit);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** Edit: frame, theme, sticker, drawing, trim and music; Next hands them all to Post. */
    @Test
    public void editorHandsEveryEffectToPost() throws Exception {
        waitFor(() -> MyApplication.ffmpegLoaded);
        // Every player source reports a 1000 ms duration with no preparation delay, so the
        // editor's players and seek bars have a length to work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The clip sits in the app's folder on external storage. The trim step is expected to
        // delete it.
        File clip = makeClip(new File(Environment.getExternalStorageDirectory(), "TubeIndia"), "VID_edit.mp4", "blue");
        Uri uri = Uri.fromFile(clip);
        EditVideoActivity ed = Robolectric.buildActivity(EditVideoActivity.class, new Intent(app, EditVideoActivity.class)
                .putExtra("framePath", "NO_FRAME").putExtra("videoURI", uri.toString()).putExtra("videoPath", clip.getPath())).setup().get();
        // The editor's VideoView is not prepared here on its own, so its prepared listener is
        // fired with a player prepared on the same clip.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        shadowOf(ed.videoView).getOnPreparedListener().onPrepared(player);
        RecyclerView effects = ed.findViewById(R.id.effectsGroupList);
        View panel = ed.findViewById(R.id.frameContainer);
        // The frame panel is open first: its four rows must be shown, and row 1 gives the frame
        // later compared with frame1.png.
        click(list(panel, 4), 1);
        click(effects, 1);
        // Effects row 1 opens the theme panel with two rows. Row 1 gives the theme compared with
        // theme2.gif.
        click(list(panel, 2), 1);
        click(effects, 2);
        // Effects row 2 opens the sticker panel. Its row 0 adds one view to the sticker container,
        // which the wait confirms.
        click(list(panel, 4), 0);
        waitFor(() -> ed.stickersContainer.getChildCount() == 1);

        // Effects row 4 opens the drawing tools. The colour list appears asynchronously, hence the
        // wait.
        click(effects, 4);
        waitFor(() -> ed.findViewById(R.id.colorsRecyclerView) != null);
        RecyclerView colours = ed.findViewById(R.id.colorsRecyclerView);
        click(colours, 1);
        ((SeekBar) ed.findViewById(R.id.penStrokeSeekBar)).setProgress(12);
        // Two strokes are drawn, one per colour. The pen width of 12 was set before both, but it
        // is checked only on the second.
        stroke(ed.drawingView, 10);
        click(colours, 2);
        stroke(ed.drawingView, 20);
        // Undo drops the last stroke, leaving one path. Redo brings it back, so two paths are
        // drawn in order, blue then maroon.
        ed.findViewById(R.id.undoDraw).performClick();
        assertEquals(1, drawn(ed.drawingView).getPathPaintHistoryCount());
        ed.findViewById(R.id.redoDraw).performClick();
        ShadowLegacyCanvas drawn = drawn(ed.drawingView);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        assertEquals(ed.getResources().getColor(R.color.blue), drawn.getDrawnPathPaint(0).getColor());
        assertEquals(ed.getResources().getColor(R.color.maroon), drawn.getDrawnPathPaint(1).getColor());
        assertEquals(12, drawn.getDrawnPathPaint(1).getStrokeWidth(), 0);

        // The trim screen reads the duration through the retriever, keyed by the same URI the
        // editor passes, so 1000 ms is registered for it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Effects row 5 starts the trim screen. The same intent is used twice: once to cancel and
        // once to trim.
        click(effects, 5);
        Intent trimming = shadowOf(ed).getNextStartedActivity();
        TrimVideoActivity cancel = Robolectric.buildActivity(TrimVideoActivity.class, trimming).setup().get();
        cancel.findViewById(R.id.btCancel).performClick();
        // Cancel must finish with result code 345.
        assertEquals(345, shadowOf(cancel).getResultCode());
        // On the 1000 ms clip, setting the timeline's second child bar to 500 is expected to give
        // a 0.5 s video after Save.
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, trimming).setup().get();
        ((SeekBar) ((ViewGroup) trim.findViewById(R.id.timeLine)).getChildAt(1)).setProgress(500);
        trim.findViewById(R.id.btSave).performClick();
        waitFor(trim::isFinishing);
        // The editor receives the trim result as though returned from the trim screen. Its video
        // path then points to the trimmed file, and the original clip is gone.
        shadowOf(ed).receiveResult(trimming, 267, shadowOf(trim).getResultIntent());
        assertEquals(0.5, duration(new File(ed.videoPath)), 0.1);
        assertFalse(clip.exists());

        // One song row is needed so that the picker's local page has something to list.
        Robolectric.setupContentProvider(Media.class, "media");
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DATA, asset("tone3.m4a"));
        song.put(MediaStore.Audio.Media.TITLE, "My song");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // Effects row 3 opens the music panel. Its gallery button starts the picker, whose intent
        // is reused for the result.
        click(effects, 3);
        waitFor(() -> ed.findViewById(R.id.pickAudioFromGalleryButton) != null);
        ed.findViewById(R.id.pickAudioFromGalleryButton).performClick();
        Intent picking = shadowOf(ed).getNextStartedActivity();
        AddAudioActivity audio = Robolectric.buildActivity(AddAudioActivity.class, picking).setup().get();
        // The local page must show one row whose text starts with the song's title followed by a
        // line break.
        assertTrue(texts(list(page(audio, LocalVideosFragment.class), 1)).startsWith("My song\n"));
        // The saved clips page must show three rows. The row for tone1.mp3 is found by its text,
        // so their order does not matter.
        RecyclerView clips = list(page(audio, SavedClipsFragment.class), 3);
        View tone = null;
        for (int i = 0; i < 3; i++) if (texts(clips.getChildAt(i)).startsWith("tone1.mp3")) tone = clips.getChildAt(i);
        // Tapping a clip's name must show a dialog that names the clip. It is cancelled before the
        // clip is added.
        tone.findViewById(R.id.clipName).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("tone1.mp3"));
        ShadowDialog.getLatestDialog().cancel();
        // Adding a clip finishes the picker with a result. Once that result is delivered, the
        // editor's music player must be playing.
        tone.findViewById(R.id.addClipButton).performClick();
        assertTrue(audio.isFinishing());
        shadowOf(ed).receiveResult(picking, 267, shadowOf(audio).getResultIntent());
        assertTrue(ed.audioPlayer.isPlaying());
        ((SeekBar) ed.findViewById(R.id.musicVolumeSeekBar)).setProgress(80);
        ((SeekBar) ed.findViewById(R.id.videoVolumeSeekBar)).setProgress(50);

        // Next prepares the chosen layers before starting Post, so the test waits for the intent
        // to be recorded.
        shadowOf(ed).clickMenuItem(R.id.nextEdit);
        waitFor(() -> shadowOf(ed).peekNextStartedActivity() != null);
        Intent next = shadowOf(ed).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        // The frame and theme handed to Post must be byte for byte the assets chosen. The sticker
        // and drawing files only need to be non-empty.
        assertArrayEquals(Files.readAllBytes(Paths.get(asset("frame1.png"))), Files.readAllBytes(Paths.get(next.getStringExtra("framePath"))));
        assertArrayEquals(Files.readAllBytes(Paths.get(asset("theme2.gif"))), Files.readAllBytes(Paths.get(next.getStringExtra("themePath"))));
        assertTrue(new File(next.getStringExtra("stickerPath")).length() > 0);
        assertTrue(new File(next.getStringExtra("drawPath")).length() > 0);
        assertEquals(ed.videoPath, next.getStringExtra("videoPath"));
        assertTrue(next.getStringExtra("audioPath").endsWith("/tone1.mp3"));
        // The bars set to 80 and 50 pass through unchanged.
        assertEquals(80, next.getIntExtra("audioVolume", 0));
        assertEquals(50, next.getIntExtra("videoVolume", 0));

        // Back from Post, the frame, the theme, the drawing and the music are removed: a second Next hands over none of them.
        click(effects, 0);
        // Frame row 0 and theme row 0 remove the choice. Two undos clear both strokes.
        click(list(panel, 4), 0);
        click(effects, 1);
        click(list(panel, 2), 0);
        click(effects, 4);
        waitFor(() -> ed.findViewById(R.id.undoDraw) != null);
        ed.findViewById(R.id.undoDraw).performClick();
        ed.findViewById(R.id.undoDraw).performClick();
        // With music already chosen, the gallery button first asks in an alert. Its positive
        // button drops the music and opens the picker again.
        click(effects, 3);
        waitFor(() -> ed.findViewById(R.id.pickAudioFromGalleryButton) != null);
        ed.findViewById(R.id.pickAudioFromGalleryButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(ed).peekNextStartedActivity() != null);
        assertEquals(AddAudioActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
        // With everything removed, the audio volume comes out as -1 and the video volume as 100.
        shadowOf(ed).clickMenuItem(R.id.nextEdit);
        next = shadowOf(ed).getNextStartedActivity();
        assertEquals("NO_FRAME NO_THEME NO_DRAWING NO_AUDIO -1 100", next.getStringExtra("framePath") + " " + next.getStringExtra("themePath") + " "
                + next.getStringExtra("drawPath") + " " + next.getStringExtra("audioPath") + " " + next.getIntExtra("audioVolume", 0) + " " + next.getIntExtra("videoVolume", 0));
    }

    /** No frame is a valid choice: the frame chosen before recording shows, is removed, and Post gets none. */
    @Test
    public void frameRemovedInTheEditorGoesToPostAsNoFrame() throws Exception {
        File clip = makeClip(app.getExternalFilesDir(null), "noframe.mp4", "blue");
        // The frame is given as a server URL, built by swapping the API path for the files path,
        // so the editor has to download it.
        String frame = System.getProperty("api.base.url").replace("/v1/", "/files/frame1.png");
        EditVideoActivity ed = Robolectric.buildActivity(EditVideoActivity.class, new Intent(app, EditVideoActivity.class)
                .putExtra("framePath", frame).putExtra("videoURI", Uri.fromFile(clip).toString()).putExtra("videoPath", clip.getPath())).setup().get();
        // The frame must have loaded before it is removed, or the removal would race the download.
        waitFor(() -> ed.frameImage.getDrawable() != null);
        click(list(ed.findViewById(R.id.frameContainer), 4), 0);
        // A removed frame needs no download, so the intent is read with no wait.
        shadowOf(ed).clickMenuItem(R.id.nextEdit);
        assertEquals("NO_FRAME", shadowOf(ed).getNextStartedActivity().getStringExtra("framePath"));
    }

    /** Post: the caption and tag rules, then the FFmpeg chain renders the layers and the upload lands among the user's videos. */
    @Test
    public void postRendersTheLayersAndUploadsTheVideo() throws Exception {
        UserProfile me = signIn("t7-post", "Poster");
        waitFor(() -> MyApplication.ffmpegLoaded);
        File clip = makeClip(app.getExternalFilesDir(null), "post.mp4", "blue");
        // The retriever is given a 320×240 size with no rotation for the clip, the size Post works
        // with when composing the layers.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // A theme with a band at its top, transparent below.
        File theme = new File(app.getExternalFilesDir(null), "theme.gif");
        // A 1 s, 160×120 lime GIF, opaque only where Y < 30. The comma in lt(Y\,30) is escaped
        // because commas separate filters. palettegen keeps a transparent entry so that the rest
        // stays see-through.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=lime:s=160x120:d=1,format=rgba,geq=r=0:g=255:b=0:a=255*lt(Y\\,30)",
                "-vf", "split[a][b];[a]palettegen=reserve_transparent=1[p];[b][p]paletteuse", theme.getPath());
        // Post lists the tags loaded into MyApplication, so they must be present before the screen
        // is built.
        waitFor(() -> MyApplication.tags != null);
        Intent intent = new Intent(app, PostActivity.class).putExtra("videoURI", Uri.fromFile(clip).toString())
                .putExtra("videoPath", clip.getPath()).putExtra("framePath", asset("frame1.png"))
                .putExtra("stickerPath", asset("sticker1.png")).putExtra("drawPath", "NO_DRAWING")
                .putExtra("themePath", theme.getPath()).putExtra("audioPath", asset("tone1.mp3"))
                .putExtra("audioVolume", 100).putExtra("videoVolume", 0);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        RecyclerView tags = post.findViewById(R.id.tagsRecyclerView);
        // Every loaded tag must have a row before row 1's button is used.
        waitFor(() -> tags.getChildCount() == MyApplication.tags.size());
        View tag = tags.getChildAt(1).findViewById(R.id.tagButton);
        // The button toggles the tag. The sequence is: select, Next refused without a caption,
        // caption typed, deselect, Next refused without a tag, select again, Next accepted.
        tag.performClick();
        nextNeedsTagAndCaption(post);
        // The nanosecond suffix makes the caption unique, so find cannot match a video from an
        // earlier run.
        String caption = "t7 post " + System.nanoTime();
        ((EditText) post.findViewById(R.id.videoCaption)).setText(caption);
        // The counter shows the caption's length out of 160, for example "21/160" for a
        // 21-character caption.
        assertEquals(caption.length() + "/160", ((TextView) post.findViewById(R.id.counterText)).getText().toString());
        tag.performClick();
        nextNeedsTagAndCaption(post);
        tag.performClick();
        shadowOf(post).clickMenuItem(R.id.nextEdit);
        assertEquals(HomeActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        // A one-slot array lets the lambda store the match it finds while it polls the user's
        // videos.
        JsonObject[] video = new JsonObject[1];
        waitFor(() -> (video[0] = find(get("userVideos?userId=" + me.getId()), caption)) != null);
        // The first tag on the upload must have id "t2", the tag of the row that was selected.
        assertEquals("t2", video[0].getAsJsonArray("tags").get(0).getAsJsonObject().get("id").getAsString());
        File uploaded = new File(app.getCacheDir(), "uploaded.mp4");
        try (InputStream in = new URL(video[0].get("videoUrl").getAsString()).openStream()) {
            Files.copy(in, uploaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The upload keeps the clip's 1 s length (within 0.2).
        assertEquals(1, duration(uploaded), 0.2);
        // The processing files whose names start with TUBE_ in the app's folder must all be
        // removed once the upload is done.
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "TubeIndia").list((dir, name) -> name.startsWith("TUBE_")).length == 0);
        // Four points of the frame at 0.5 s are compared with fixed colours, so the placement of
        // the layers over the clip is tested, not only their presence.
        near(0xff0000, rgb(uploaded, 0.5, 5, 120));
        near(0xffff00, rgb(uploaded, 0.5, 160, 120));
        near(0x00ff00, rgb(uploaded, 0.5, 160, 30));
        near(0x0000ff, rgb(uploaded, 0.5, 40, 210));
        // volumedetect prints to standard error, which run merges into its output. The regex's
        // (?s) lets .* cross lines to reach max_volume.
        String audio = run("ffmpeg", "-i", uploaded.getPath(), "-af", "volumedetect", "-f", "null", "-");
        double max = Double.parseDouble(audio.replaceAll("(?s).*max_volume: (\\S+) dB.*", "$1"));
        // The music's peak must fall between -30 and -6 dB. The full output is the failure
        // message.
        assertTrue(audio, max > -30 && max < -6);
    }

    /** A frame that cannot be downloaded: Next says so instead of doing nothing. */
    @Test
    public void frameDownloadFailingOnNextIsShown() throws Exception {
        VideoScreenTest.strings();
        File clip = makeClip(app.getExternalFilesDir(null), "lostframe.mp4", "blue");
        // The URL names a file the server does not have, so downloading the frame on Next fails.
        String frame = System.getProperty("api.base.url").replace("/v1/", "/files/no-such-frame.png");
        EditVideoActivity ed = Robolectric.buildActivity(EditVideoActivity.class, new Intent(app, EditVideoActivity.class)
                .putExtra("framePath", frame).putExtra("videoURI", Uri.fromFile(clip).toString()).putExtra("videoPath", clip.getPath())).setup().get();
        shadowOf(ed).clickMenuItem(R.id.nextEdit);
        // The failure must show as a toast, and no Post screen may start.
        waitFor(() -> "Could not add the frame".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(ed).getNextStartedActivity());
    }

    /** Music that cannot be opened leaves the editor running, with no player for it. */
    @Test
    public void musicThatCannotBeOpenedLeavesTheEditorRunning() throws Exception {
        File clip = makeClip(app.getExternalFilesDir(null), "lostmusic.mp4", "blue");
        String song = new File(app.getExternalFilesDir(null), "gone.mp3").getPath();
        // Any player given this path throws FileNotFoundException from setDataSource, as a deleted
        // song would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song), new FileNotFoundException(song));
        EditVideoActivity ed = Robolectric.buildActivity(EditVideoActivity.class, new Intent(app, EditVideoActivity.class)
                .putExtra("framePath", "NO_FRAME").putExtra("videoURI", Uri.fromFile(clip).toString()).putExtra("videoPath", clip.getPath())).setup().get();
        click(ed.findViewById(R.id.effectsGroupList), 3);
        waitFor(() -> ed.findViewById(R.id.pickAudioFromGalleryButton) != null);
        ed.findViewById(R.id.pickAudioFromGalleryButton).performClick();
        Intent picking = shadowOf(ed).getNextStartedActivity();
        // Players in a wrong state fail as on a device.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            // The picker's result is built by hand, with the two extras the editor reads for the
            // chosen song.
            shadowOf(ed).receiveResult(picking, 267, new Intent().putExtra("audio_file_path", song).putExtra("audio_file_name", "gone.mp3"));
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
        // The failed open must leave no music player behind and must not close the editor.
        assertEquals(null, ed.audioPlayer);
        assertFalse(ed.isFinishing());
    }

    /** A video whose size the retriever cannot read still posts. */
    @Test
    public void videoOfUnreadableSizeStillPosts() throws Exception {
        UserProfile me = signIn("t14-size", "Sizeless");
        waitFor(() -> MyApplication.ffmpegLoaded && MyApplication.tags != null);
        // No retriever metadata is registered for this clip, so its width and height cannot be
        // read.
        File clip = makeClip(app.getExternalFilesDir(null), "sizeless.mp4", "blue");
        Intent intent = new Intent(app, PostActivity.class).putExtra("videoURI", Uri.fromFile(clip).toString())
                .putExtra("videoPath", clip.getPath()).putExtra("framePath", asset("frame1.png")).putExtra("stickerPath", "NO_STICKERS")
                .putExtra("drawPath", "NO_DRAWING").putExtra("themePath", "NO_THEME").putExtra("audioPath", "NO_AUDIO")
                .putExtra("audioVolume", -1).putExtra("videoVolume", 100);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        RecyclerView tags = post.findViewById(R.id.tagsRecyclerView);
        waitFor(() -> tags.getChildCount() == MyApplication.tags.size());
        tags.getChildAt(0).findViewById(R.id.tagButton).performClick();
        String caption = "t14 sizeless " + System.nanoTime();
        ((EditText) post.findViewById(R.id.videoCaption)).setText(caption);
        shadowOf(post).clickMenuItem(R.id.nextEdit);
        assertEquals(HomeActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> find(get("userVideos?userId=" + me.getId()), caption) != null);
    }

    /** A music clip that the server no longer has is reported, not saved. */
    @Test
    public void missingMusicClipIsReported() {
        String[] saved = new String[1];
        // The callback stores the saved path. The URL names a file the server does not have.
        new AudioDownloadService((path, name) -> saved[0] = path).downloadAudio(System.getProperty("api.base.url").replace("/v1/", "/files/t15-gone.mp3"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text and the callback's path are joined, so "null" at the end shows that
        // nothing was saved.
        assertEquals("Error Occurred. Server Error null", ShadowToast.getTextOfLatestToast() + " " + saved[0]);
    }

    /** A frame pass that fails ends the chain there: no later pass runs on its missing output, and nothing is uploaded. */
    @Test
    public void failedFramePassEndsTheChain() throws Exception {
        // English strings are loaded so that the notification's texts can be compared. The wait
        // also covers FFmpeg being ready.
        new LanguageService().loadStrings("eng");
        waitFor(() -> MyApplication.ffmpegLoaded && new LanguagePrefs().getString("processingVideo").equals("Processing video"));
        File clip = makeClip(app.getExternalFilesDir(null), "frameless.mp4", "blue");
        // The second path names a frame file that does not exist, while every other layer is a NO_
        // marker, so only the frame pass can fail.
        String[] paths = {clip.getPath(), new File(app.getFilesDir(), "gone.png").getPath(), "NO_STICKERS", "NO_DRAWING", "NO_THEME", "NO_AUDIO", "", asset("frame1.png")};
        new VideoPostProcessor(paths, 100, 100, 240, 320, "t15 frameless", new ArrayList<>()).startProcessing();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String[] shown = new String[1];
        // The notification is polled until it shows either the frame error or the start of an
        // upload. Reaching "Uploading" fails the assertion below with that text.
        waitFor(() -> {
            Bundle extras = shadowOf(manager).getNotification(VideoPostProcessor.notificationId).extras;
            shown[0] = extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT);
            return shown[0].endsWith("Could not add the frame") || shown[0].startsWith("Uploading");
        });
        assertEquals("Processing video: Could not add the frame", shown[0]);
    }

    /** A clip list that cannot be written, its folder's name taken by a file, shows the merge error. */
    @Test
    public void recordingWithoutItsFolderShowsTheMergeError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Upload_Activity up = Robolectric.buildActivity(Upload_Activity.class).setup().get();
        waitFor(() -> up.optionsMenu != null);
        up.findViewById(R.id.recordVideoButton).performClick();
        waitFor(() -> up.findViewById(R.id.start_pause_Recording) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        up.findViewById(R.id.start_pause_Recording).performClick();
        // A plain file is created where the app's folder would be. createNewFile returning true
        // shows nothing was there, so the clip list cannot be written inside it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TubeIndia").createNewFile());
        up.findViewById(R.id.saveRecordingButton).performClick();
        // The progress dialog must show the merge error string instead of opening the editor.
        assertEquals(MyApplication.strings.getString("errorMerging"), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Panels left mid-way: a tapped sticker still lands, the music plays on; bars at full give full volume. */
    @Test
    public void editorPanelsLeftMidwayKeepStickerAndMusic() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File clip = makeClip(app.getExternalFilesDir(null), "panels.mp4", "blue");
        EditVideoActivity ed = Robolectric.buildActivity(EditVideoActivity.class, new Intent(app, EditVideoActivity.class)
                .putExtra("framePath", "NO_FRAME").putExtra("videoURI", Uri.fromFile(clip).toString()).putExtra("videoPath", clip.getPath())).setup().get();
        RecyclerView effects = ed.findViewById(R.id.effectsGroupList);
        click(effects, 2);
        // Sticker row 3 is tapped, and the effects row is then clicked on its whole row view, not
        // through click, while the panel is still changing. One sticker must still land.
        click(list(ed.findViewById(R.id.frameContainer), 4), 3);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ed.stickersContainer.getChildCount() == 1);

        click(effects, 3);
        waitFor(() -> ed.findViewById(R.id.pickAudioFromGalleryButton) != null);
        ed.findViewById(R.id.pickAudioFromGalleryButton).performClick();
        // The picker's result is delivered without opening the picker, naming tone1.mp3 directly.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), 267,
                new Intent().putExtra("audio_file_path", asset("tone1.mp3")).putExtra("audio_file_name", "tone1.mp3"));
        MediaPlayer music = ed.audioPlayer;
        ((SeekBar) ed.findViewById(R.id.musicVolumeSeekBar)).setProgress(100);
        MediaPlayer video = new MediaPlayer();
        video.setDataSource(clip.getPath());
        video.prepare();
        shadowOf(ed.videoView).getOnPreparedListener().onPrepared(video);
        assertEquals("1.0 1.0", shadowOf(music).getLeftVolume() + " " + shadowOf(video).getLeftVolume());
        // Leaving for the frame panel and coming back to music must keep the same player, still
        // playing.
        click(effects, 0);
        click(effects, 3);
        waitFor(() -> ed.findViewById(R.id.pickAudioFromGalleryButton) != null);
        assertTrue(ed.audioPlayer == music && music.isPlaying());
    }

    /** The music picker made again, as on turning the device, lists the device's songs. */
    @Test
    public void musicPickerMadeAgainListsTheSongs() {
        Robolectric.setupContentProvider(Media.class, "media");
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DATA, asset("tone3.m4a"));
        song.put(MediaStore.Audio.Media.TITLE, "My song");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // recreate destroys the picker and builds it again. The local page must still list the
        // song afterwards.
        AddAudioActivity audio = Robolectric.buildActivity(AddAudioActivity.class).setup().recreate().get();
        assertTrue(texts(list(page(audio, LocalVideosFragment.class), 1)).startsWith("My song\n"));
    }

    /** Waits for a list under the view to show n rows. */
    static RecyclerView list(View parent, int n) {
        // A one-slot array lets the lambda store the list it finds. A RecyclerView passed in is
        // used itself, and otherwise its recyclerView child is used.
        RecyclerView[] list = new RecyclerView[1];
        // n is compared with the laid-out child count, so it must match the rows actually shown,
        // not the adapter size.
        waitFor(() -> (list[0] = parent instanceof RecyclerView ? (RecyclerView) parent : parent.findViewById(R.id.recyclerView)) != null
                && list[0].getChildCount() == n);
        return list[0];
    }

    static void click(RecyclerView list, int position) {
        // The row may not be laid out right after scrolling, so its view holder is waited for.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Rows with a clickable effect image take the click there, and other rows take it on the
        // row itself.
        View image = row.findViewById(R.id.effectImage);
        (image != null && image.hasOnClickListeners() ? image : row).performClick();
    }

    /** The page of the given type, once its view is made. */
    static View page(AddAudioActivity activity, Class<?> type) {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            // The last fragment of the type wins. The wait also needs its view, since a fragment
            // can be attached before its view exists.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) page[0] = f;
            return page[0] != null && page[0].getView() != null;
        });
        return page[0].getView();
    }

    static void stroke(View view, int y) {
        // A horizontal stroke from x = 10 to x = 90 at height y: down, one move, then up. All
        // three events use the same zero times.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, y, 0));
    }

    /** What the view draws, as Robolectric's canvas records it. */
    static ShadowLegacyCanvas drawn(View view) {
        // A new canvas on each call means its history holds only what this one draw recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    static String run(String... command) throws Exception {
        // Standard error is merged into standard output because ffmpeg writes its logs and
        // volumedetect results there.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so a full pipe cannot stall the process.
        // ISO_8859_1 maps each byte to one char, which lets rgb get the raw bytes back unchanged.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        p.waitFor();
        return out;
    }

    static double duration(File video) throws Exception {
        // ffprobe prints only the container's duration in seconds, with a line break that trim
        // removes.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()).trim());
    }

    /** The colour of a pixel at a time, as 0xRRGGBB. */
    static int rgb(File video, double time, int x, int y) throws Exception {
        // Seeks to the time, takes one frame, converts it to rgb24 and crops a 1×1 square at (x,
        // y). Raw output is then exactly three bytes, with logging kept to errors so nothing else
        // mixes in.
        byte[] b = run("ffmpeg", "-v", "error", "-ss", "" + time, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-").getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(3, b.length);
        // The three bytes are packed as 0xRRGGBB. For example, ff 00 00 gives 0xff0000.
        return (b[0] & 255) << 16 | (b[1] & 255) << 8 | b[2] & 255;
    }

    static void nextNeedsTagAndCaption(PostActivity post) {
        // Next must answer with a dialog and leave Post open. The dialog is dismissed so the next
        // check starts clean.
        shadowOf(post).clickMenuItem(R.id.nextEdit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(post.isFinishing());
    }

    static String asset(String name) {
        // Resolved against the working directory, so the tests must run from the folder that holds
        // stubs.
        return new File("stubs/server/data/assets", name).getAbsolutePath();
    }

    /** A GET on the server with the signed-in user's token. */
    static JsonElement get(String path) {
        try {
            URLConnection c = new URL(System.getProperty("api.base.url") + path).openConnection();
            // The signed-in user's API token goes in the Authorization header.
            c.setRequestProperty("Authorization", new UserPrefs().getApiToken());
            try (InputStream in = c.getInputStream()) {
                // Only the "response" member of the JSON body is returned.
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("response");
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so that get can be called inside the lambdas given to
            // waitFor.
            throw new RuntimeException(e);
        }
    }

    static JsonObject find(JsonElement page, String description) {
        // Returns the first video in the page's "videos" array whose description equals the
        // caption, or null, which keeps the caller's wait going.
        for (JsonElement v : page.getAsJsonObject().getAsJsonArray("videos"))
            if (v.getAsJsonObject().get("description").getAsString().equals(description)) return v.getAsJsonObject();
        return null;
    }

    static void near(int expected, int actual) {
        // Each of the three channels, at shifts 0, 8 and 16, must differ by less than 64. For
        // example, 0xff0000 against 0xe01010 differs by 31, 16 and 16, and passes.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(String.format("%06x vs %06x", expected, actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 64);
    }

    /** MediaStore as a device holds it: rows of _data and title, by table. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept per full table URI, in insertion order, each as its _data and title
         * values.
         */
        final Map<Uri, List<Object[]>> tables = new HashMap<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored. Each row has two values, so a
            // projection of any other length makes MatrixCursor reject the row. An unknown URI
            // gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : tables.getOrDefault(uri, new ArrayList<>())) cursor.addRow(row);
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The table's own URI is returned, not a URI for the new row.
            tables.computeIfAbsent(uri, u -> new ArrayList<>()).add(new Object[]{values.get("_data"), values.get("title")});
            return uri;
        }

        public String getType(Uri uri) { return null; }

        /**
         * Delete and update change nothing and report zero rows.
         */
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
