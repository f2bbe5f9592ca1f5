package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.data.UserPage;
import tube.india.video.chat.status.model.VideoPage;

/**
 * Row clicks come with three distinct item types (CommentPage, VideoPage, UserPage), plus list and
 * playback state changes.
 */
public interface ChatEventListener {

    void onItemClicked(CommentPage item);
    void onVideoClicked(VideoPage item);
    void onUserClicked(UserPage item);
    void onRefresh();
    void onMuteChanged(boolean isMuted);
    void onPlayChanged(boolean isPlaying);
}
