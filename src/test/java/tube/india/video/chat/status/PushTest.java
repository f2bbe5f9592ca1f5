/*
 * Exercises NotificationService and FirebaseTokenService for a signed-in user, along with the
 * install-referrer broadcast. The push helper feeds one data message through onMessageReceived,
 * reads back the notification it posted, and clears the notification manager so the next push is
 * again at index 0. Server-side effects are checked through SignInTest.me, polled with waitFor
 * because the app sends its updates in the background.
 */
package tube.india.video.chat.status;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.UserProfileActivity;
import tube.india.video.chat.status.Activities.VideoDetailActivity;
import tube.india.video.chat.status.Services.FirebaseTokenService;
import tube.india.video.chat.status.Services.NotificationService;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tube.india.video.chat.status.SignInTest.me;
import static tube.india.video.chat.status.SignInTest.referrer;

public class PushTest extends AppTest {

    /** Hands a data message to the service as the push host does; returns the posted notification's title, and the screen and extra its tap opens. */
    static String push(NotificationService service, String json, String extra) {
        // Spins until the millisecond clock ticks, so two calls in a row never see the same value
        // of System.currentTimeMillis.
        for (long now = System.currentTimeMillis(); now == System.currentTimeMillis(); ) {
            // pushes arrive at distinct moments
        }
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("response", json)));
        // Index 0 holds this push's notification only because the previous call cancelled all the
        // others.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        manager.cancelAll();
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        // A missing title or extra is joined in as the text "null", which is how the expectations
        // below spell an absent value.
        return posted.extras.getString(Notification.EXTRA_TITLE) + " " + open.getComponent().getShortClassName() + " " + open.getStringExtra(extra);
    }

    @Test
    public void pushOpensVideoProfileOrHome() {
        signIn("t5-push", "Push User");
        NotificationService service = Robolectric.setupService(NotificationService.class);
        assertEquals("New comment .Activities.VideoDetailActivity v-t5a", push(service, "{'type':'comment','title':'New comment','description':'Nice','isPush':1,'videoId':'v-t5a'}", "videoId"));
        assertEquals("null .Activities.UserProfileActivity u-t5", push(service, "{'type':'fan','isPush':1,'userId':'u-t5'}", "userId"));
        assertEquals("null .Activities.VideoDetailActivity v-t5b", push(service, "{'type':'videoReaction','isPush':1,'videoId':'v-t5b'}", "videoId"));
        // With isPush 0 the tap opens HomeActivity and carries no videoId.
        assertEquals("null .Activities.HomeActivity null", push(service, "{'type':'comment','isPush':0,'videoId':'v-t5c'}", "videoId"));
        // Onboarding step -1 is the value that logout leaves behind in SettingsTest; after it,
        // even a push with isPush 1 opens HomeActivity.
        new UserPrefs().setOnboardingStep(-1);
        assertEquals("null .Activities.HomeActivity null", push(service, "{'type':'comment','isPush':1,'videoId':'v-t5d'}", "videoId"));
    }

    /** A new token joins the language's topic and reaches the signed-in user on the server. */
    @Test
    public void tokenRefreshReachesTopicAndServer() {
        signIn("t5-token", "Token User");
        // Clearing first makes the topic check see only what this refresh subscribed.
        FirebaseMessaging.getInstance().getTopics().clear();
        Robolectric.setupService(FirebaseTokenService.class).onTokenRefresh();
        assertEquals(Collections.singleton(new LanguagePrefs().getSelectedLanguageCode()), FirebaseMessaging.getInstance().getTopics());
        waitFor(() -> me().contains("\"fcmToken\":\"" + FirebaseInstanceId.getInstance().getToken() + "\""));
    }

    /** A store referrer's utm_source, plain or encoded, is kept and sent for the signed-in user. */
    @Test
    public void referrerSourceKeptAndSent() {
        signIn("t5-referrer", "Referrer User");
        referrer("utm_source=google&utm_medium=cpc");
        assertEquals("google", new UserPrefs().getUtmSource());
        waitFor(() -> me().contains("\"utmSource\":\"google\""));
        // The second referrer arrives URL-encoded (%3D for '=', %26 for '&') but still yields a
        // utm_source, and that value replaces the earlier "google".
        referrer("utm_source%3Dusr_u7%26utm_medium%3Dshare");
        assertEquals("usr_u7", new UserPrefs().getUtmSource());
        waitFor(() -> me().contains("\"utmSource\":\"usr_u7\""));
    }
}
