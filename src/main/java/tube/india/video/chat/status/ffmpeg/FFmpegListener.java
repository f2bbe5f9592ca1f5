/*
 * Steps FFmpegManager.load reports, in order: start, outcome, finish.
 */
package tube.india.video.chat.status.ffmpeg;

/**
 * Outcome of FFmpegManager.load.
 */
public interface FFmpegListener {

    void onStart();

    void onFailure();

    void onSuccess();

    void onFinish();
}
