package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;

/**
 * Row clicks come with three distinct item types (CommentPage, VideoPage, VideoDetails), plus list and
 * playback state changes.
 */
public interface ChatEventListener {

    void onItemClicked(CommentPage item);
    void onVideoClicked(VideoPage item);
    void onUserClicked(VideoDetails item);
    void onRefresh();
    void onMuteChanged(boolean isMuted);
    void onPlayChanged(boolean isPlaying);
}
