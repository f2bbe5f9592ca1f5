/*
 * Signs users in through LoginActivity with each provider and provides helpers that the other test
 * classes import. server and me read what the server holds for the current UserPrefs user,
 * referrer replays the store's install-referrer broadcast, and login, answer and home step through
 * the sign-in flow in that order. The expected names and photo URLs join a provider name with the
 * ANDROID_ID that login sets, so each test's device id selects its user.
 */
package tube.india.video.chat.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.LoginActivity;
import tube.india.video.chat.status.storage.FriendsPrefs;
import tube.india.video.chat.status.storage.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /** Calls the stand-in server as the signed-in user; returns the body. */
    static String server(String method, String path) {
        try {
            // The base URL comes from the api.base.url system property, and the user's API token
            // is sent as the Authorization header.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", new UserPrefs().getApiToken());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping the IOException as unchecked lets callers use this inside waitFor lambdas;
            // HttpURLConnection also throws here for error statuses when the body is read.
            throw new UncheckedIOException(e);
        }
    }

    /** The signed-in user as the server holds it. */
    static String me() {
        return server("GET", "users/" + new UserPrefs().getId());
    }

    /** An install referrer as the store broadcasts it. */
    static void referrer(String referrer) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper runs the receiver before this returns, so callers can read
        // UserPrefs right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in screen on a device with this ANDROID_ID. */
    static LoginActivity login(String androidId) {
        // ANDROID_ID must be set before the screen is built, since the expected user names and ids
        // are derived from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Runs the stand-in screen started for this request code and hands its result back. */
    static void answer(LoginActivity login, int code, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(code, asked.requestCode);
        // Only create() is run: the screen sets its result there, and the shadow reads the code
        // and data back for LoginActivity.
        Activity done = Robolectric.buildActivity(screen, asked.intent).create().get();
        shadowOf(login).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Waits for HomeActivity, which shows the saved user; returns the user as the server holds it. */
    static String home(LoginActivity login) {
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserPrefs prefs = new UserPrefs();
        NavigationView nav = Robolectric.buildActivity(HomeActivity.class, next).setup().get().findViewById(R.id.nav_view);
        assertEquals("@" + prefs.getUserName(), ((TextView) nav.getHeaderView(0).findViewById(R.id.navigationUsernameText)).getText().toString());
        String me = me();
        // The stored token minus its first seven characters must equal the server's apiToken
        // field.
        assertTrue(me, me.contains("\"apiToken\":\"" + prefs.getApiToken().substring(7) + "\"")
                && me.contains("\"userName\":\"" + prefs.getUserName() + "\"") && me.contains("\"fullName\":\"" + prefs.getFullName() + "\""));
        return me;
    }

    /** An install referrer kept before sign-in reaches the server once Facebook sign-in gives a token. */
    @Test
    public void facebookSignInRegistersAndSendsReferrer() {
        referrer("utm_source=t5facebook");
        LoginActivity login = login("t5fb");
        // Facebook sign-in needs no result screen here; the click leads straight to HomeActivity.
        login.findViewById(R.id.facebookLogin).performClick();
        String me = home(login);
        assertTrue(me, me.contains("\"fullName\":\"Facebook User\"") && me.contains("graph.facebook.com/facebookt5fb/"));
        waitFor(() -> me().contains("\"utmSource\":\"t5facebook\""));
    }

    @Test
    public void googleSignInRegisters() {
        LoginActivity login = login("t5google");
        login.findViewById(R.id.googleLogin).performClick();
        answer(login, 46, GoogleSignInActivity.class);
        String me = home(login);
        assertTrue(me, me.contains("\"fullName\":\"Google User\"") && me.contains("\"imageUrl\":\"http://photo.example/googlet5google\""));
    }

    /** A returning phone user (the stand-in's number for this device) gets the friends it made into FriendsPrefs. */
    @Test
    public void phoneSignInRegistersAndLoadsFriends() {
        String friend = signIn("t5-phone-friend", "Phone Friend").id;
        // Masking with 0x7fffffff drops the sign bit, so the hash falls between 0 and 2147483647,
        // and %010d pads it to exactly ten digits; the hashed text is "phone" joined with the
        // ANDROID_ID t5phone used below.
        String id = signIn(String.format("+91%010d", "phonet5phone".hashCode() & 0x7fffffff), "").id;
        // This call runs as the phone user just signed in, so the friendship belongs to that user
        // on the server.
        server("POST", "friends?friendId=" + friend);
        LoginActivity login = login("t5phone");
        login.findViewById(R.id.loginPhone).performClick();
        answer(login, 456, AccountKitActivity.class);
        home(login);
        // Getting the same id as before shows that phone sign-in found the existing user instead
        // of creating a new one.
        assertEquals(id, new UserPrefs().getId());
        waitFor(() -> new FriendsPrefs().isFriend(friend));
    }
}
