package tube.india.video.chat.status;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tube.india.video.chat.status.Activities.ChooseLanguageActivity;
import tube.india.video.chat.status.Activities.MainActivity;
import tube.india.video.chat.status.Util.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /** A first run, started through the manifest's application, opens the language grid. */
    @Test
    public void firstRunOpensLanguageChoice() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> !MyApplication.strings.getLanguageName("chooseLanguage").equals("no string"));

        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class, next).setup().get();
        RecyclerView grid = choose.findViewById(R.id.languageRecyler);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        String shown = texts(choose.getWindow().getDecorView());
        System.out.println("MainActivity opened ChooseLanguageActivity, which shows:\n" + shown);
        assertTrue(shown, shown.contains("English") && shown.contains("Choose"));
    }
}
