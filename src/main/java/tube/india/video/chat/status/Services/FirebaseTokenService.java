package tube.india.video.chat.status.Services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

public class FirebaseTokenService extends FirebaseInstanceIdService {
    LanguagePrefs strings = new LanguagePrefs();

    /**
     * The new token is always stored locally first. It goes to the server only when a user is
     * logged in; otherwise only the stored copy remains.
     */
    @Override
    public void a() {
        String refreshedToken = FirebaseInstanceId.a().c();
        com.google.firebase.messaging.a_2.a().a(strings.getSelectedLanguageCode());

        UserPrefs prefs = new UserPrefs();
        prefs.setFcmId(refreshedToken);
        UserProfile profile = new UserProfile();
        if (profile.isLoggedIn()) {
            UserService userService = new UserService();
            userService.updateFcmToken2(this, refreshedToken);
        }
    }
}
