package tube.india.video.chat.status.listeners;

/**
 * Same shape as StringPairListener, but the two strings are a title and a subtitle.
 */
public interface TextPairListener {

    void onPairResult(String title, String subTitle);
}
