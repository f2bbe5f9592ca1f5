package tube.india.video.chat.status;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import tube.india.video.chat.status.Services.UploadVideoService;
import tube.india.video.chat.status.Services.UserService;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.models.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server per JVM, which ApiClient reaches through the
 * "api.base.url" property, and helpers that let the main looper and background work run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", ApiServer.start(0).baseUrl());
        }
    }

    /** FileProvider keeps the folders of the JVM's first test in a static cache; each test has new ones. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts that a view tree shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Registers a phone user through the app's UserService, as LoginActivity does; UserPrefs keeps the session. */
    public static UserProfile signIn(String uid, String name) {
        UserProfile[] user = new UserProfile[1];
        new UserService(new UserListener() {
            public void onUserLoaded(UserProfile profile) { user[0] = profile; }
            public void onUserUpdated(UserProfile profile, int friends, int seens) { }
            public void onUserDetailLoaded(UserProfile profile) { }
            public void onFriendChanged(boolean loading) { }
        }).postUser(RuntimeEnvironment.getApplication(), uid, "phone", name, "male", "", "", "device", 48.7, 75.0, "token");
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Makes a one-second clip (a colour and a tone) with this machine's ffmpeg. */
    public static File makeClip(File dir, String name, String colour) throws Exception {
        File clip = new File(dir, name);
        dir.mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + colour + ":s=320x240:d=1",
                "-f", "lavfi", "-i", "sine=d=1", "-shortest", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return clip;
    }

    /** Posts a clip for the signed-in user through the app's UploadVideoService; returns the video id. */
    public static String postVideo(File clip, String description, ArrayList<CategoryItem> tags) {
        String[] id = new String[1];
        new UploadVideoService((videoId, message) -> id[0] = videoId).uploadVideo(clip.getPath(), clip.getPath(), description, tags);
        waitFor(() -> id[0] != null);
        return id[0];
    }
}
