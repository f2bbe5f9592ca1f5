/*
 * Turns one edited clip into an uploaded post while a single status notification reports each
 * step. The seven-argument constructor stores the inputs and posts that notification.
 * startProcessing starts the FFmpeg pass chain, and the last pass calls uploadVideo, which saves a
 * thumbnail and hands both files to UploadVideoService with this object as its listener.
 * onVideoUploaded then marks the notification done and deletes the intermediate files recorded in
 * the output path fields. The notification builder and manager are static, so every instance
 * writes to the same objects; the single-argument constructor serves only concatVideos, which
 * reports to an FFmpegTaskListener instead.
 */
package tube.india.video.chat.status.Services;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.ffmpeg.FFmpegCallback;
import tube.india.video.chat.status.ffmpeg.FFmpegManager;
import tube.india.video.chat.status.ffmpeg.FFmpegTaskListener;
import tube.india.video.chat.status.errors.ProcessingException;
import tube.india.video.chat.status.listeners.TextPairListener;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.storage.LanguagePrefs;

/**
 * Runs one edited clip through a fixed chain of FFmpeg passes: frame, stickers, drawing, theme,
 * audio, watermark, then upload. Each pass starts the next from its onSuccess callback, so passes
 * never overlap, each one reads the file the previous pass wrote, and a failed pass ends the
 * chain. A skipped pass hands its own input straight to the next.
 */
public class VideoPostProcessor implements TextPairListener {
    /**
     * Source of every notification and toast text, looked up by key.
     */
    LanguagePrefs messageProvider = new LanguagePrefs();

    /**
     * Every instance posts under this one id, so each notify replaces the notification already
     * shown instead of adding another.
     */
    public static int notificationId = 455;
    FFmpegTaskListener taskListener;
    FFmpegManager ffmpegRunner;
    /**
     * Static and reassigned by each seven-argument constructor, so callbacks from an older chain
     * that is still running update the newest builder.
     */
    static NotificationCompat.Builder notificationBuilder;
    static NotificationManagerCompat notificationManager;

    /**
     * Each is set in its pass method before FFmpeg runs and read by callbacks after the file is
     * written; deleteTempFiles treats null as a pass that never ran.
     */
    String watermarkOutputPath, frameOutputPath, stickerOutputPath, drawingOutputPath, themeOutputPath, audioOutputPath;
    /**
     * Slots 1 to 5 skip their pass when they contain NO_FRAME, NO_STICKERS, NO_DRAWING, NO_THEME
     * or NO_AUDIO respectively; slot 7 is read on every run, so the array needs at least eight
     * entries.
     */
    String[] inputPaths;  //0.InputVideo, 1.Frame, 2.Stickers, 3.Drawing, 4.Theme, 5.Audio, 7.Watermark
    ArrayList<File> tempFiles, outputFiles;
    /**
     * Percentages for the audio pass: 100 leaves a track's level unchanged and 50 halves it.
     */
    int videoVolume, audioVolume;
    /**
     * Size that the frame, sticker, drawing and theme images are scaled to; the watermark is not
     * scaled.
     */
    int targetHeight, targetWidth;
    /**
     * Passed on untouched to UploadVideoService together with selectedTags.
     */
    String uploadTitle;
    ArrayList<CategoryItem> selectedTags;

    /**
     * Leaves inputPaths, the volumes and the upload fields unset and posts no notification, so an
     * instance from here is only for concatVideos.
     */
    public VideoPostProcessor(FFmpegTaskListener taskListener) {
        this.taskListener = taskListener;

        ffmpegRunner = MyApplication.ffmpegManager;
        tempFiles = new ArrayList<File>();
        outputFiles = new ArrayList<File>();
    }

    /**
     * Posts the notification at once with an indeterminate bar; setAutoCancel(false) keeps a tap
     * from dismissing it while work goes on.
     */
    public VideoPostProcessor(String[] inputPaths, int videoVolume, int audioVolume, int targetHeight, int targetWidth, String uploadTitle, ArrayList<CategoryItem> selectedTags) {
        this.inputPaths = inputPaths;
        this.tempFiles = new ArrayList<File>();
        this.outputFiles = new ArrayList<File>();
        this.videoVolume = videoVolume;
        this.audioVolume = audioVolume;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        this.uploadTitle = uploadTitle;
        this.selectedTags = selectedTags;

        ffmpegRunner = MyApplication.ffmpegManager;

        // Uses the application context, since the builder and manager are static and not tied to
        // any screen.
        notificationBuilder = new NotificationCompat.Builder(MyApplication.getAppContext())
                .setSmallIcon(R.mipmap.ic_logo_round)
                .setContentTitle(messageProvider.getString("processingVideo"))
                .setContentText(messageProvider.getString("processingMessage"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setProgress(0, 0, true)
                .setAutoCancel(false);

        notificationManager = NotificationManagerCompat.from(MyApplication.getAppContext());
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns true whatever happens in the passes; their outcome shows only in the notification
     * and in the upload callback.
     */
    public boolean startProcessing() {
        applyFrame(inputPaths[0]);
        return true;
    }

    /**
     * Overlays the image at inputPaths[1] on the video, stretched to the video's size.
     */
    private boolean applyFrame(final String inputVideoPath) {
        // contains matches the marker anywhere in the string, so any value that includes NO_FRAME
        // skips the pass.
        if (!inputPaths[1].contains("NO_FRAME")) {
            frameOutputPath = createOutputPath("Frame");
            // [1:v] is the frame image and [0:v] the video used as reference; scale2ref sizes the
            // image to exactly targetWidth by targetHeight, so 720 and 1280 give
            // scale2ref=720:1280, and overlay=0:0 lays it from the top-left corner. -c:a copy
            // passes the audio through without re-encoding.
            String[] command = {"-i", inputVideoPath, "-i", inputPaths[1], "-filter_complex", "[1:v][0:v]scale2ref=" + targetWidth + ":" + targetHeight + " [wm][base];[base][wm]overlay=0:0", "-c:a", "copy", "-preset", "ultrafast", frameOutputPath};
            try {
                // run either starts FFmpeg and reports through these callbacks or throws
                // ProcessingException, which the catch below handles the same way as onFailure.
                ffmpegRunner.run(command, new FFmpegCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("ffmpeg", "Frame Start");
                        // Each pass changes only the content text, so the title and progress bar
                        // set in the constructor stay as they were.
                        notificationBuilder.setContentText(messageProvider.getString("applyingFrame"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        Log.e("ffmpeg", "Frame Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingFrameSuccess"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        // The next pass reads this pass's output, so each overlay is stacked on
                        // top of the ones before it.
                        applySticker(frameOutputPath);
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                        Log.e("ffmpeg", "Frame " + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("ffmpeg", "Frame Finish");
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.e("ffmpeg", "Frame Failed " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingFrameFailed"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            } catch (ProcessingException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(messageProvider.getString("applyingFrameFailed"));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            Log.e("ffmpeg", "Frame Not Applying");
            // startProcessing passes inputPaths[0] here, so this is the same file as
            // inputVideoPath.
            applySticker(inputPaths[0]);
        }
        return true;
    }

    private boolean applySticker(final String inputVideoPath) {
        if (!inputPaths[2].contains("NO_STICKERS")) {
            stickerOutputPath = createOutputPath("Stickers");
            // Same filter graph as the frame pass, with the sticker image as input 1.
            String[] stickerCommand = {"-i", inputVideoPath, "-i", inputPaths[2], "-filter_complex", "[1:v][0:v]scale2ref=" + targetWidth + ":" + targetHeight + " [wm][base];[base][wm]overlay=0:0", "-c:a", "copy", "-preset", "ultrafast", stickerOutputPath};
            try {
                ffmpegRunner.run(stickerCommand, new FFmpegCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("ffmpeg", "Sticker Start");
                        notificationBuilder.setContentText(messageProvider.getString("applyingSticker"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        Log.e("ffmpeg", "Sticker Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingStickerSuccess"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        applyDrawing(stickerOutputPath);
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                        Log.e("ffmpeg", "Sticker Progress " + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("ffmpeg", "Sticker Finisg ");
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.e("ffmpeg", "Sticker Failed " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingStickerFailed"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            } catch (ProcessingException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(messageProvider.getString("applyingStickerFailed"));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            Log.e("ffmpeg", "Not applying Sticker");
            // Passes on whatever this pass received, which is the frame output when a frame was
            // applied.
            applyDrawing(inputVideoPath);
        }
        return true;
    }

    private boolean applyDrawing(final String inputVideoPath) {
        if (!inputPaths[3].contains("NO_DRAWING")) {
            drawingOutputPath = createOutputPath("Drawing");
            // Same filter graph again, with the drawing image as input 1.
            String[] drawingCommand = {"-i", inputVideoPath, "-i", inputPaths[3], "-filter_complex", "[1:v][0:v]scale2ref=" + targetWidth + ":" + targetHeight + " [wm][base];[base][wm]overlay=0:0", "-c:a", "copy", "-preset", "ultrafast", drawingOutputPath};
            try {
                ffmpegRunner.run(drawingCommand, new FFmpegCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("ffmpeg", "Drawing Start ");
                        notificationBuilder.setContentText(messageProvider.getString("applyingDrawing"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        Log.e("ffmpeg", "Drawing Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingDrawingSuccess"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        applyTheme(drawingOutputPath);
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                        Log.e("ffmpeg", "Drawing Progress " + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("ffmpeg", "Drawing Finsh ");
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.e("ffmpeg", "Drawing Failed " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingDrawingFailed"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            } catch (ProcessingException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(messageProvider.getString("applyingDrawingFailed"));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            Log.e("ffmpeg", "Not Applying Drawing ");
            applyTheme(inputVideoPath);
        }
        return true;
    }

    private boolean applyTheme(final String inputVideoPath) {
        if (!inputPaths[4].contains("NO_THEME")) {
            themeOutputPath = createOutputPath("Theme");
            // -ignore_loop 0 stands before the second -i, so it applies to the theme input and
            // lets an animated GIF keep looping; overlay=shortest=1 then ends the output when the
            // video ends. With no x or y the overlay sits at 0:0. There is no -c:a copy here, so
            // the audio is re-encoded with the output's default encoder.
            String[] themeCommand = {"-i", inputVideoPath, "-ignore_loop", "0", "-i", inputPaths[4], "-filter_complex", "[1:v][0:v]scale2ref=" + targetWidth + ":" + targetHeight + "[wm][base];[base][wm]overlay=shortest=1", "-preset", "ultrafast", themeOutputPath};
            try {
                ffmpegRunner.run(themeCommand, new FFmpegCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("ffmpeg", "Theme Start ");
                        notificationBuilder.setContentText(messageProvider.getString("applyingTheme"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        Log.e("ffmpeg", "Theme Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingThemeSuccess"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        applyAudio(themeOutputPath);
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                        Log.e("ffmpeg", "Theme Progress" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("ffmpeg", "Theme Finsh");
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.e("ffmpeg", "Theme Failed " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingThemeFailed"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            } catch (ProcessingException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(messageProvider.getString("applyingThemeFailed"));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            Log.e("ffmpeg", "not Applying Theme ");
            // With no theme, the audio pass works on the drawing, sticker, frame or original file,
            // whichever was written last.
            applyAudio(inputVideoPath);
        }
        return true;
    }

    private void applyAudio(final String inputVideoPath) {
        if (!inputPaths[5].contains("NO_AUDIO")) {
            // An empty filterName gives a name of TUBE__ followed by the timestamp and .mp4, with
            // a double underscore.
            audioOutputPath = createOutputPath("");
            // amovie loads the track inside the filter graph, and loop=0 repeats it without end.
            // asetpts=N/SR/TB rebuilds its timestamps so the repeats run on continuously. Both
            // branches are converted to 44100 Hz stereo float planar so amix gets matching inputs.
            // audioVolume scales the added track and videoVolume the video's own [0:a] audio, as
            // percentages, so the source must have an audio stream. Because the track never ends,
            // -shortest is what stops the output at the video's length. -c:v copy leaves the video
            // frames untouched.
            String[] mixAudioCommand = {"-i", inputVideoPath, "-filter_complex", "amovie='" + inputPaths[5] + ":loop=0',asetpts=N/SR/TB[a0];[a0]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo," +
                    "volume=" + audioVolume / 100f + "[a3];[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + videoVolume / 100f + "[a1];[a3][a1]amix[out]", "-map", "0:v", "-map", "[out]", "-preset", "ultrafast", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", audioOutputPath};
            // The volumes in the command are divided by 100f, a float, so 75 becomes 0.75; integer
            // division would turn every value below 100 into 0.
            try {
                ffmpegRunner.run(mixAudioCommand, new FFmpegCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("ffmpeg", "Audio Start");
                        notificationBuilder.setContentText(messageProvider.getString("applyingAudio"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        Log.e("ffmpeg", "Audio Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingAudioSuccess"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        // applyWatermark runs in both branches of this pass, so every chain that
                        // gets this far ends with a watermark.
                        applyWatermark(audioOutputPath);
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                        Log.e("ffmpeg", "Audio Progress" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("ffmpeg", "Audio finsh ");
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.e("ffmpeg", "Audio Success " + message);
                        notificationBuilder.setContentText(messageProvider.getString("applyingAudioFailed"));
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            } catch (ProcessingException e) {
                e.printStackTrace();
                notificationBuilder.setContentText(messageProvider.getString("applyingAudioFailed"));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            Log.e("ffmpeg", "Not Applying audio");
            // The file goes to the watermark pass unchanged, and audioOutputPath stays null, so
            // deleteTempFiles skips it.
            applyWatermark(inputVideoPath);
        }
    }

    /**
     * Joins the clips listed in the file at inputListPath using the concat demuxer. -safe 0 lets
     * the list name absolute paths. -codec copy means nothing is re-encoded, so the clips need
     * matching codecs and parameters. Progress goes to taskListener. When the run can't start, the
     * listener gets onMergeError and the method returns false; otherwise it returns true.
     */
    public boolean concatVideos(String inputListPath, String outputConcatPath) {
        String[] concatCommand = {"-f", "concat", "-safe", "0", "-i", inputListPath, "-codec", "copy", outputConcatPath};
        try {
            // taskListener gets the runner's callbacks directly; this path uses neither the
            // notification nor inputPaths.
            ffmpegRunner.run(concatCommand, taskListener);
        } catch (ProcessingException e) {
            e.printStackTrace();
            taskListener.onMergeError(e.getMessage());
            return false;
        }
        return true;
    }

    public boolean applyWatermark(final String inputVideoPath) {
        watermarkOutputPath = createOutputPath("WaterMark");
        // overlay=x=(main_w-overlay_w):y=(main_h-overlay_h) puts the image flush in the
        // bottom-right corner at its own pixel size; a 200 by 80 image on a 720 by 1280 video
        // lands at x=520, y=1200. No NO_ marker is checked here, so inputPaths[7] must name a real
        // image.
        String[] watermarkCommand = {"-i", inputVideoPath, "-i", inputPaths[7], "-filter_complex", "overlay=x=(main_w-overlay_w):y=(main_h-overlay_h)", "-preset", "ultrafast", watermarkOutputPath};
        try {
            ffmpegRunner.run(watermarkCommand, new FFmpegCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("ffmpeg", "WaterMark Start ");
                    // This pass reuses the drawing pass's message keys, so the notification shows
                    // the same texts as during drawing.
                    notificationBuilder.setContentText(messageProvider.getString("applyingDrawing"));
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    Log.e("ffmpeg", "Watermark Success " + message);
                    notificationBuilder.setContentText(messageProvider.getString("applyingDrawingSuccess"));
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    // The file now carries every applied pass and goes on to upload.
                    uploadVideo(watermarkOutputPath);
                }

                @Override
                public void onProgress(String message) {
                    super.onProgress(message);
                    Log.e("ffmpeg", "Water Mark " + message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e("ffmpeg", "Water Mark Finsh ");
                }

                @Override
                public void onFailure(String message) {
                    // As with the other passes, a failure here means no upload and no cleanup.
                    super.onFailure(message);
                    Log.e("ffmpeg", "Water Mark Failed " + message);
                    notificationBuilder.setContentText(messageProvider.getString("applyingDrawingFailed"));
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            });
        } catch (ProcessingException e) {
            e.printStackTrace();
            notificationBuilder.setContentText(messageProvider.getString("applyingDrawingFailed"));
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        return true;
    }

    public boolean uploadVideo(final String inputVideoPath) {
        //Start uploading
        notificationBuilder.setContentTitle(messageProvider.getString("uploadingVideo"));
        notificationBuilder.setContentText(messageProvider.getString("uploadingVideoMessage"));
        // setProgress(0, 0, false) removes the indeterminate bar while the upload runs.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());

        // MICRO_KIND asks for the smallest thumbnail size; createVideoThumbnail returns null when
        // it cannot get a frame, and saveThumbnail's catch then absorbs the failure.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(inputVideoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        String thumbPath = saveThumbnail(thumb, "THUMB_", ".png");

        // Passing this as the listener is what brings onVideoUploaded back to this object once the
        // upload ends.
        UploadVideoService videoUploader = new UploadVideoService(this);
        videoUploader.uploadVideo(inputVideoPath, thumbPath, uploadTitle, selectedTags);
        return true;
    }

    /**
     * Writes the bitmap as a PNG in the app's external files directory. It returns the path even
     * when writing failed, since every exception, a null bitmap included, is caught and only
     * logged.
     */
    public String saveThumbnail(Bitmap finalBitmap, String slugName, String fileExt) {
        File directory = MyApplication.getAppContext().getExternalFilesDir(null);
        // Timestamp to the second in the default locale; slugName "THUMB_" yields a name of
        // THUMB__ plus the timestamp plus .png.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File thumbFile = new File(directory, slugName + "_" + timeStamp + fileExt);
        try {
            // createNewFile returns false rather than failing when the file exists, and the stream
            // below overwrites it either way.
            thumbFile.createNewFile();
            FileOutputStream out = new FileOutputStream(thumbFile);
            try {
                // PNG is lossless, so the quality value 100 is ignored.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The finally closes the stream even when compress or flush throws.
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbFile.getPath();
    }

    /**
     * Returns a path only; the FFmpeg run that writes to it creates the file.
     */
    public String createOutputPath(String filterName) {
        File directory = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
        if (!directory.exists()) {
            // mkdir creates only the TubeIndia folder, not missing parents, and its result is not
            // checked.
            directory.mkdir();
        }
        // Names differ only by filterName and second, so two calls with the same filterName within
        // one second return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File outputFile = new File(directory, "TUBE_" + filterName + "_" + timeStamp + ".mp4");
        return outputFile.getPath();
    }


    @Override
    public void onVideoUploaded(String videoId, String message) {
        Toast.makeText(MyApplication.getAppContext(), messageProvider.getString("POST_POSTED"), Toast.LENGTH_SHORT).show();
        notificationBuilder.setContentTitle(messageProvider.getString("uploadComplete"));
        notificationBuilder.setContentText(messageProvider.getString("POST_POSTED"));
        notificationBuilder.setProgress(0, 0, false);
        // Turning auto-cancel on lets a tap dismiss the finished notification, which until now
        // stayed up when tapped.
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(notificationId, notificationBuilder.build());
        deleteTempFiles(videoId);
    }

    /**
     * Each intermediate path is set only if its pass started, so files from skipped passes are
     * left alone. File.delete on a missing file just returns false. videoId is itself deleted as
     * a file path.
     */
    private void deleteTempFiles(String videoId) {
        if (frameOutputPath != null) {
            new File(frameOutputPath).delete();
        }
        if (stickerOutputPath != null) {
            new File(stickerOutputPath).delete();
        }
        if (drawingOutputPath != null) {
            new File(drawingOutputPath).delete();
        }
        if (themeOutputPath != null) {
            new File(themeOutputPath).delete();
        }
        if (watermarkOutputPath != null) {
            new File(watermarkOutputPath).delete();
        }
        if (audioOutputPath != null) {
            new File(audioOutputPath).delete();
        }
        new File(videoId).delete();
    }

}
