/*
 * On each FCM token refresh, subscribes the device to the topic named by the selected language
 * code and stores the new token in UserPrefs. For a logged-in user it also sends the token to the
 * server through UserService. The token is stored before the login check, so it is kept even when
 * no user is signed in.
 */
package tube.india.video.chat.status.Services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

public class FirebaseTokenService extends FirebaseInstanceIdService {
    LanguagePrefs strings = new LanguagePrefs();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic(strings.getSelectedLanguageCode());

        UserPrefs prefs = new UserPrefs();
        prefs.setFcmId(refreshedToken);
        UserProfile profile = new UserProfile();
        if (profile.isLoggedIn()) {
            UserService userService = new UserService();
            userService.updateFcmToken(this, refreshedToken);
        }
    }
}
