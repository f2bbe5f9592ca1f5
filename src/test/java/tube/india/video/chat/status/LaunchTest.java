/*
 * Drives the app's launch path under Robolectric: MainActivity's permission request, the language
 * grid in ChooseLanguageActivity, and the hand-off to LoginActivity or HomeActivity. Robolectric
 * starts no next screen by itself, so each test builds the screens in order and passes the started
 * intents and results between them by hand. The tests share static state in MyApplication and the
 * FirebaseMessaging topic set, so they reset the parts they check before starting. Strings, tags
 * and sign-in answers arrive from background work, so the tests poll for them with the inherited
 * waitFor.
 */
package tube.india.video.chat.status;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import tube.india.video.chat.status.Activities.ChooseLanguageActivity;
import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.LoginActivity;
import tube.india.video.chat.status.Activities.MainActivity;
import tube.india.video.chat.status.Services.FirebaseTokenService;
import tube.india.video.chat.status.Util.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /**
     * A first run, started through the manifest's application, asks for location, opens the language
     * grid, and the chosen language's strings, tags and push topic lead on to sign-in.
     */
    @Test
    public void firstRunChoosesLanguageThenSignsIn() {
        // The application object comes from the manifest, so this check confirms that Robolectric
        // created the app's own MyApplication class.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // Topics and tags are static and outlive earlier tests; clearing them lets the checks
        // below see only what this run's language choice produced.
        FirebaseMessaging.getInstance().getTopics().clear();
        MyApplication.tags = null;
        // The token refresh runs before any language is picked; the topic check further down still
        // expects exactly one topic, the one chosen there.
        Robolectric.setupService(FirebaseTokenService.class).onTokenRefresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Zero is PackageManager.PERMISSION_GRANTED, so both entries are answered as granted,
        // matching the grant made on the shadow application.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), next.getComponent().getClassName());
        // The strings object answers "no string" until its table has loaded, so this waits for the
        // first table before the grid screen is built.
        waitFor(() -> !MyApplication.strings.getString("chooseLanguage").equals("no string"));

        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class, next).setup().get();
        RecyclerView grid = choose.findViewById(R.id.languageRecyler);
        // The grid fills asynchronously; two rows are expected, with the Hindi choice at index 1.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        String shown = texts(choose.getWindow().getDecorView());
        System.out.println("MainActivity opened ChooseLanguageActivity, which shows:\n" + shown);
        assertTrue(shown, shown.contains("English") && shown.contains("Choose"));

        grid.getChildAt(1).performClick();
        // Finishing alone isn't enough: the chosen language's tags load afterwards, so the wait
        // also needs the first tag's Hindi name.
        waitFor(() -> choose.isFinishing() && MyApplication.tags != null && MyApplication.tags.get(0).name.equals("मज़ेदार"));
        assertEquals("hin", MyApplication.strings.getSelectedLanguageCode());
        assertEquals(Collections.singleton("hin"), FirebaseMessaging.getInstance().getTopics());
        assertEquals(1231, shadowOf(choose).getResultCode());
        // ChooseLanguageActivity finished with result code 1231; MainActivity gets that result by
        // hand and reacts by starting LoginActivity.
        shadowOf(main).receiveResult(next, 1231, shadowOf(choose).getResultIntent());
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        shown = texts(Robolectric.buildActivity(LoginActivity.class, next).setup().get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("लॉग इन"));
    }

    @Test
    public void signedInUserGoesHome() {
        signIn("t5-launch", "Launch User");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Besides starting HomeActivity, MainActivity finishes itself, so the user can't go back
        // to it.
        assertTrue(main.isFinishing());
    }

    /** A first run while the server can't give even the English strings asks for them once, not without end. */
    @Test
    public void stringsTheServerCannotGiveAreAskedForOnce() throws InterruptedException {
        try {
            // The property makes the server answer the English strings path with 503, so the first
            // strings load fails.
            System.setProperty("apiserver.answer", "/v1/toast/eng 503 Service unavailable");
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> !ShadowLog.getLogsForTag("LanguageServiceStrings").isEmpty());
            // The pause and the looper idle give any retry time to run; exactly one
            // LanguageServiceStrings log entry then shows the strings were asked for only once.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowLog.getLogsForTag("LanguageServiceStrings").size());
        } finally {
            System.clearProperty("apiserver.answer");
        }
    }
}
