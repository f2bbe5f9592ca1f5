package tube.india.video.chat.status.ffmpeg;

/**
 * Outcome of one FFmpeg run, as FFmpegManager.run(String[], FFmpegTaskListener) reports it.
 */
public interface FFmpegTaskListener {

    void onMergeSuccess(String output);

    void onMergeError(String errorMessage);

    void openEditor();

    void onMergeProgress(String progress);
}
