package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.models.UserProfile;

/**
 * Callbacks for one user profile: signed in, updated, its details loaded, and the friend state changed.
 */
public interface UserListener {

    void onUserLoaded(UserProfile user);
    /**
     * Friend and seen counts come as separate arguments next to the profile.
     */
    void onUserUpdated(UserProfile user, int friends, int seens);
    void onUserDetailLoaded(UserProfile user);
    void onFriendChanged(boolean isFriend);
}
