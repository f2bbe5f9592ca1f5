package tube.india.video.chat.status.ffmpeg;

/**
 * Callbacks of one FFmpeg run, all on the main thread. Each does nothing until overridden.
 */
public class FFmpegCallback {

    public void onStart() {
    }

    /**
     * Called once for each line that ffmpeg prints.
     */
    public void onProgress(String message) {
    }

    /**
     * Called when ffmpeg exits with 0, with everything it printed.
     */
    public void onSuccess(String message) {
    }

    /**
     * Called when ffmpeg exits with any other code, with everything it printed.
     */
    public void onFailure(String message) {
    }

    /**
     * Called last, after onSuccess or onFailure.
     */
    public void onFinish() {
    }
}
