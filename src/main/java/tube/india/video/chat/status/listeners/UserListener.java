package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.models.UserProfile;

/**
 * Callbacks for one user profile across load, update, save and busy-state changes.
 */
public interface UserListener {

    void onUserLoaded(UserProfile user);
    /**
     * Friend and seen counts come as separate arguments next to the profile.
     */
    void onUserUpdated(UserProfile user, int friends, int seens);
    void onUserSaved(UserProfile user);
    void onLoadingChanged(boolean loading);
}
