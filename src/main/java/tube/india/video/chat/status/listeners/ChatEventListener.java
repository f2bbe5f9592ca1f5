package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;

/**
 * Results of the video and comment requests: a page of comments or videos, one video's details, a
 * posted comment, and the new like and share state.
 */
public interface ChatEventListener {

    void onCommentsLoaded(CommentPage page);
    void onVideosLoaded(VideoPage page);
    void onVideoLoaded(VideoDetails video);
    void onCommentPosted();
    void onLikeChanged(boolean isLiked);
    void onVideoShared(boolean isShared);
}
