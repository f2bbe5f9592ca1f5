package tube.india.video.chat.status.listeners;

/**
 * Same shape as StringPairListener, but the two strings are the uploaded video's id and the server's message.
 */
public interface TextPairListener {

    void onVideoUploaded(String videoId, String message);
}
