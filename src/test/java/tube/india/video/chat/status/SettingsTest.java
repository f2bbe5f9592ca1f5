/*
 * Covers SettingsActivity and the screens that it or ProfileActivity open: cache size and
 * clearing, the share and terms pages, logout, the language row, problem reports and profile
 * edits. Settings is reached the way the drawer opens it, through the settings helper, and list
 * rows come from row so that off-screen positions get a view holder first. Each test signs in its
 * own user so that server data from other tests stays out of its checks. Where a test sets the
 * server's reply through the apiserver.answer property, a finally block clears it so later tests
 * get normal answers.
 */
package tube.india.video.chat.status;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import tube.india.video.chat.status.Activities.ChooseLanguageActivity;
import tube.india.video.chat.status.Activities.EditProfieActivity;
import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.LoginActivity;
import tube.india.video.chat.status.Activities.ProfileActivity;
import tube.india.video.chat.status.Activities.ReportProblemActivity;
import tube.india.video.chat.status.Activities.SettingsActivity;
import tube.india.video.chat.status.Activities.TermsOfUseAndPrivcyActivity;
import tube.india.video.chat.status.Activities.WebViewActivity;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.storage.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tube.india.video.chat.status.SignInTest.server;

public class SettingsTest extends AppTest {

    /** Settings as HomeActivity's drawer opens it, in English. */
    static ActivityController<SettingsActivity> settings() {
        // English strings are loaded here so that headings compare against English text whatever
        // language an earlier test left selected; the wait ends once the "Settings" key resolves
        // to its English value.
        new LanguageService().loadStrings("eng");
        waitFor(() -> MyApplication.strings.getString("Settings").equals("Settings"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.settingsNav).performClick();
        // The drawer click finishes HomeActivity as it starts settings; the started intent is then
        // used to build SettingsActivity.
        assertTrue(home.isFinishing());
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The row at this position of a screen's list, scrolled into view. */
    static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // RecyclerView creates view holders only for laid-out positions, so the list is scrolled
        // first and the holder is polled for until layout catches up.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsClearCacheOpenPagesAndLogOut() throws IOException {
        signIn("t5-settings", "Settings User");
        File junk = new File(MyApplication.getAppContext().getCacheDir(), "junk/nested");
        junk.getParentFile().mkdirs();
        // 3151872 bytes is 3 × 1048576 plus 6144, a little over three mebibytes, which the screen
        // is expected to label "3MB"; the file sits in a nested folder, so clearing must also
        // remove subdirectories.
        Files.write(junk.toPath(), new byte[3151872]);
        SettingsActivity settings = settings().get();
        TextView size = settings.findViewById(R.id.cacheSize);
        assertEquals("Cache", ((TextView) settings.findViewById(R.id.cacheHeading)).getText().toString());
        assertEquals("3MB", size.getText().toString());
        settings.findViewById(R.id.clearCacheButton).performClick();
        // After clearing, the label reads "0B" and the nested file is gone.
        assertEquals("0B", size.getText().toString());
        assertFalse(junk.exists());

        row(settings, 3).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The share row opens the store listing with an encoded referrer whose utm_source is usr_
        // followed by the user's id, the same encoded form that PushTest feeds to the referrer
        // receiver.
        assertEquals("https://play.google.com/store/apps/details?id=tube.india.video.chat.status&referrer=utm_source%3Dusr_" + new UserPrefs().getId(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        row(settings, 4).performClick();
        Activity terms = Robolectric.buildActivity(TermsOfUseAndPrivcyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        row(terms, 0).performClick();
        Intent privacy = shadowOf(terms).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://policies.example/privacy Privacy Policy", privacy.getStringExtra("url") + " " + privacy.getStringExtra("titleText"));

        // A Facebook token is set so the logout check can show that it gets cleared.
        AccessToken.setCurrentAccessToken(new AccessToken("t5-token", "t5"));
        row(settings, 5).findViewById(R.id.logoutButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout finishes settings, sets onboarding step -1 and clears the Facebook token.
        assertTrue(settings.isFinishing() && new UserPrefs().getOnboardingStep() == -1 && AccessToken.getCurrentAccessToken() == null);
    }

    /** The language row returns the choice to settings, which then shows the new language. */
    @Test
    public void languageChosenInSettingsShowsThere() {
        signIn("t5-settings-language", "Language User");
        ActivityController<SettingsActivity> settings = settings();
        row(settings.get(), 1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(settings.get()).getNextStartedActivityForResult();
        // The language row starts ChooseLanguageActivity for a result with request code 45, and
        // that result is delivered back to settings by hand below.
        assertEquals(45, asked.requestCode);
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class, asked.intent).setup().get();
        RecyclerView grid = choose.findViewById(R.id.languageRecyler);
        // Two languages are expected in the grid; index 1 is the one whose strings then appear in
        // Hindi.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        waitFor(choose::isFinishing);
        shadowOf(settings.get()).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The action bar title changes asynchronously once the new strings load, so the test waits
        // for it before checking the cache heading.
        waitFor(() -> "सेटिंग्स".equals(String.valueOf(settings.get().getSupportActionBar().getTitle())));
        assertEquals("कैश", ((TextView) settings.get().findViewById(R.id.cacheHeading)).getText().toString());
    }

    /** Settings' report row: blank text is not sent, a problem reaches the server and the screen thanks. */
    @Test
    public void reportProblemReachesServer() {
        signIn("t5-report", "Report User");
        SettingsActivity settings = settings().get();
        row(settings, 2).performClick();
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText text = report.findViewById(R.id.problemEditText);
        // A whitespace-only report is submitted first; the server's list at the end holds only the
        // second text, which shows the blank one was never sent.
        text.setText("  ");
        report.findViewById(R.id.reportSubmitButton).performClick();
        text.setText("t5 the feed is empty");
        report.findViewById(R.id.reportSubmitButton).performClick();
        waitFor(report::isFinishing);
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
        // The reports endpoint answers with all of the server's reports as a JSON list, here
        // exactly one.
        assertEquals("{\"response\":[\"t5 the feed is empty\"]}", server("GET", "reports"));
    }

    /** ProfileActivity's edit button: a new photo, names and gender reach UserPrefs and the server. */
    @Test
    public void editProfileSavesPhotoNamesAndGender() throws IOException {
        signIn("t5-edit", "Edit User");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.editProfileButton).performClick();
        EditProfieActivity edit = Robolectric.buildActivity(EditProfieActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        File photo = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(photo.toPath(), "t5 photo".getBytes());
        edit.findViewById(R.id.profileImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick result is a file URI in the cache dir; the app uploads that file and stores the
        // returned URL in UserPrefs.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        UserPrefs prefs = new UserPrefs();
        waitFor(() -> prefs.getImageUrl().contains("/files/photo-"));
        // Reading the uploaded URL back must return exactly the bytes written to the picked file.
        assertEquals("t5 photo", new String(new URL(prefs.getImageUrl()).openStream().readAllBytes()));

        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText("Edited Name");
        ((EditText) edit.findViewById(R.id.userNameEditText)).setText("t5edited");
        ((RadioButton) edit.findViewById(R.id.femaleRadio)).setChecked(true);
        edit.findViewById(R.id.saveButton).performClick();
        waitFor(edit::isFinishing);
        Intent back = shadowOf(edit).getNextStartedActivity();
        // Saving returns to ProfileActivity with FLAG_ACTIVITY_CLEAR_TOP set; the class name and
        // the flag are checked together in one string.
        assertEquals(ProfileActivity.class.getName() + " true", back.getComponent().getClassName() + " " + ((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0));
        ProfileActivity shown = Robolectric.buildActivity(ProfileActivity.class, back).setup().get();
        assertEquals("Edited Name @t5edited", shown.getSupportActionBar().getTitle() + " " + ((TextView) shown.findViewById(R.id.userNameTextView)).getText());
        assertEquals("Edited Name t5edited female", prefs.getFullName() + " " + prefs.getUserName() + " " + prefs.getGender());
        String me = SignInTest.me();
        // The check matches the four fields as one unbroken run, so it depends on the server
        // writing them in this order.
        assertTrue(me, me.contains("\"fullName\":\"Edited Name\",\"userName\":\"t5edited\",\"gender\":\"female\",\"imageUrl\":\"" + prefs.getImageUrl() + "\""));
    }

    /** Edit profile with a server in trouble: a photo answer without its URL changes nothing, a refused name shows the server's message. */
    @Test
    public void editProfileShowsWhatTheServerRefuses() throws IOException {
        signIn("t15-edit", "Refused User");
        UserPrefs prefs = new UserPrefs();
        String photoUrl = prefs.getImageUrl();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.editProfileButton).performClick();
        EditProfieActivity edit = Robolectric.buildActivity(EditProfieActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        File photo = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(photo.toPath(), "t15 photo".getBytes());
        try {
            // The property makes the server answer the photos path with status 200 and an empty
            // JSON object, so the upload reply has no URL; PhotoService logs, and the saved image
            // URL must stay as it was.
            System.setProperty("apiserver.answer", "/v1/photos 200 {}");
            edit.findViewById(R.id.profileImage).performClick();
            Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(() -> !ShadowLog.getLogsForTag("PhotoService").isEmpty());
            assertEquals(photoUrl, prefs.getImageUrl());

            // Now the users path answers 409 with a message, which the screen must show as a toast
            // while staying open.
            System.setProperty("apiserver.answer", "/v1/users 409 That user name is taken");
            ((EditText) edit.findViewById(R.id.userNameEditText)).setText("taken");
            edit.findViewById(R.id.saveButton).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("That user name is taken", ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        } finally {
            System.clearProperty("apiserver.answer");
        }
    }
}
