/*
 * Drives the video detail screen under Robolectric against a live API server whose base URL is
 * read from the api.base.url system property. Most tests sign in an uploader and post a clip with
 * post, then sign in a viewer and open the screen either from a home feed card or with only a
 * videoId extra. Each test waits on visible text before it asserts. Server state is cross-checked
 * through api, which acts as whoever signed in last. The last test calls only the count formatting
 * helpers and makes no network call.
 */
package tube.india.video.chat.status;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.UserProfileActivity;
import tube.india.video.chat.status.Activities.VideoDetailActivity;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.TabPagerAdapter;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.FriendsPrefs;
import tube.india.video.chat.status.storage.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen's jobs: watch, comments, like, share, download, friend. */
public class VideoScreenTest extends AppTest {
    /**
     * Created by the first call to post and reused by every later one, so all tests upload the
     * same file; the download test compares the saved file's length with it.
     */
    static File clip;

    /** Posts a one-second clip for the signed-in user with one tag; returns the video id. */
    static String post(String tagId, String tagName, String description) throws Exception {
        // The null check makes creation happen once per JVM; later calls skip straight to building
        // the tag.
        if (clip == null) clip = makeClip(new File(System.getProperty("java.io.tmpdir"), "t6"), "clip.mp4", "green");
        CategoryItem tag = new CategoryItem();
        tag.id = tagId;
        tag.name = tagName;
        ArrayList<CategoryItem> tags = new ArrayList<>();
        tags.add(tag);
        return postVideo(clip, description, tags);
    }

    /** Calls the server as the signed-in user and returns its "response". */
    static JsonElement api(String method, String path) {
        try {
            // The path is appended to the base as plain text, so the property must end in a slash.
            // If the property is unset, the URL reads "nullvideos/..." with no protocol; that
            // throws MalformedURLException, an IOException, which is rethrown below as
            // UncheckedIOException.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", new UserPrefs().getApiToken());
            // HttpURLConnection throws an IOException here on an error status, so a rejected call
            // fails the test; try-with-resources closes the reader either way.
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                // The body must be a JSON object; if it has no "response" member, get returns null
                // and callers fail on their next getAs call.
                return new JsonParser().parse(in).getAsJsonObject().get("response");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject video(String id) {
        return api("GET", "videos/" + id).getAsJsonObject();
    }

    /** Loads the English UI strings, as the first run does. */
    static void strings() {
        new LanguageService().loadStrings("eng");
        // The key "Like" mapping to "Likes" shows that the English table has finished loading;
        // counter labels such as "0\nLikes" depend on it.
        waitFor(() -> MyApplication.strings.getString("Like").equals("Likes"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets replies that may still come in arrive. */
    static void settle() {
        // The deadline is fixed before the lambda, so the wait always lasts about one second
        // whatever arrives.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens the video's screen as a push does (only the videoId extra) and waits for its details. */
    static VideoDetailActivity open(String id) {
        // Only the id is sent, so the screen must fetch the caption, uploader and URL itself.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoId", id);
        VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, push).setup().get();
        // Both the caption and the uploader name must be non-empty, since either may arrive first.
        waitFor(() -> text(screen, R.id.videoCaptionText).length() > 0 && text(screen, R.id.videoDetailProfileName).length() > 0);
        return screen;
    }

    static int icon(VideoDetailActivity screen, int id) {
        // Robolectric records the resource a drawable was built from, so the like icon is compared
        // with R.drawable ids rather than with bitmaps.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void watchFromFeedCardAndFromPush() throws Exception {
        UserProfile uploader = signIn("t6-watch-up", "Watch Uploader");
        String id = post("t1", "Funny", "t6 watch this");
        signIn("t6-watch-viewer", "Watch Viewer");
        // The viewer befriends the uploader before the home screen is built; the feed is then
        // expected to hold exactly one card.
        api("POST", "friends?friendId=" + uploader.id);
        strings();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView feed = ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> feed.getChildCount() == 1);
        feed.getChildAt(0).performClick();

        // The intent that the card click started is replayed here, so this screen gets the same
        // extras a feed click supplies.
        VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> text(screen, R.id.videoCaptionText).contains("t6 watch this"));
        // The caption is laid out as "#" plus the tag name, two spaces, a newline and then the
        // description.
        assertEquals("#Funny  \nt6 watch this", text(screen, R.id.videoCaptionText));
        assertEquals("Watch Uploader", text(screen, R.id.videoDetailProfileName));
        // This single opening is expected to leave the view count at 1.
        assertEquals("1", text(screen, R.id.numOfViews));
        assertEquals("0\nLikes", text(screen, R.id.likeText));
        assertEquals("0\nComments", text(screen, R.id.commentText));
        assertEquals(R.drawable.ic_like_inactive1, icon(screen, R.id.likeButton));
        VideoView player = screen.findViewById(R.id.video_detail_view);
        String url = video(id).get("videoUrl").getAsString();
        assertEquals(url, shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());
        View banner = screen.findViewById(R.id.videoAd);
        assertEquals(View.GONE, banner.getVisibility());
        // Completion is fired by hand through the shadow's listener; the banner must switch from
        // GONE to VISIBLE in response.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The second route, push-style, must resolve to the same video URL as the feed route.
        VideoDetailActivity pushed = open(id);
        assertEquals(url, shadowOf((VideoView) pushed.findViewById(R.id.video_detail_view)).getVideoURIString());
        assertTrue(text(pushed, R.id.videoCaptionText).endsWith("t6 watch this"));
    }

    @Test
    public void commentsArePagedAndPostedOnTop() throws Exception {
        signIn("t6-comments-up", "Comments Uploader");
        String id = post("t2", "Love", "t6 comments");
        // These eleven comments are posted while the uploader is still signed in, so all of them
        // come from another user than the viewer.
        for (int i = 0; i < 11; i++) api("POST", "reactions?type=comment&videoId=" + id + "&opinion=old" + i);
        signIn("t6-comments-viewer", "Comments Viewer");
        strings();
        VideoDetailActivity screen = open(id);
        RecyclerView list = screen.findViewById(R.id.commentRecycler);
        waitFor(() -> texts(list).contains("old0"));
        // After the first comment appears, the extra second lets any further pages arrive before
        // the list is checked.
        settle();
        assertEquals("11\nComments", text(screen, R.id.commentText));
        // The trailing newline keeps "old1" from being satisfied by "old10", so each of the eleven
        // texts must appear on its own.
        for (int i = 0; i < 11; i++) assertTrue(texts(list), texts(list).contains("old" + i + "\n"));

        EditText box = screen.findViewById(R.id.commentEditText);
        box.setText("t6 by button");
        screen.findViewById(R.id.sendCommentButton).performClick();
        // Each send is confirmed by the counter moving 11 to 12 and then 12 to 13, once through
        // the button and once through the keyboard's send action.
        waitFor(() -> text(screen, R.id.commentText).startsWith("12"));
        box.setText("t6 by keyboard");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> text(screen, R.id.commentText).startsWith("13"));
        assertTrue(texts(list).startsWith("Comments Viewer\nt6 by keyboard\n"));
        assertTrue(texts(list).contains("Comments Viewer\nt6 by button\n"));
        // With page=1 and an empty lastComment, the server's first entry must be the keyboard
        // comment, the newest one.
        JsonObject page = api("GET", "reactions?type=comment&page=1&lastComment=&videoId=" + id).getAsJsonObject();
        assertEquals("t6 by keyboard", page.getAsJsonArray("comments").get(0).getAsJsonObject().get("opinion").getAsString());
        assertEquals(13, video(id).get("comments").getAsInt());
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        signIn("t6-like-up", "Like Uploader");
        String id = post("t3", "Music", "t6 like");
        signIn("t6-like-viewer", "Like Viewer");
        strings();
        VideoDetailActivity screen = open(id);
        screen.findViewById(R.id.likeButton).performClick();
        waitFor(() -> text(screen, R.id.likeText).equals("1\nLikes"));
        assertEquals(R.drawable.ic_thumbs_up_hand_symbol_active, icon(screen, R.id.likeButton));
        assertTrue(video(id).get("isLiked").getAsBoolean());
        // Tapping the count label also toggles the like, here undoing it.
        screen.findViewById(R.id.likeText).performClick();
        waitFor(() -> text(screen, R.id.likeText).equals("0\nLikes"));
        assertEquals(R.drawable.ic_like_inactive1, icon(screen, R.id.likeButton));
        assertEquals(0, video(id).get("likes").getAsInt());
    }

    @Test
    public void shareByChooserWhatsappLinkAndWhatsappFile() throws Exception {
        signIn("t6-share-up", "Share Uploader");
        String id = post("t1", "Funny", "t6 share");
        signIn("t6-share-viewer", "Share Viewer");
        strings();
        VideoDetailActivity screen = open(id);
        shadowOf(screen).clickMenuItem(R.id.shareVideo);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/preview/" + id + "?"));

        screen.findViewById(R.id.whatsappButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", link.getPackage());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("/preview/" + id + "?"));

        screen.findViewById(R.id.whatsappText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Three shares were made (chooser, link, file), so both the on-screen counter and the
        // server's shares count are expected to reach 3.
        waitFor(() -> text(screen, R.id.whatsappText).equals("3\nWhatsApp"));
        Intent file = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", file.getPackage());
        assertEquals("video/*", file.getType());
        Uri stream = file.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last segment must name a file saved under TubeIndia on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TubeIndia/" + stream.getLastPathSegment()).isFile());
        waitFor(() -> video(id).get("shares").getAsInt() == 3);
    }

    @Test
    public void downloadAsksPermissionSavesNotifiesAndIsCounted() throws Exception {
        signIn("t6-download-up", "Download Uploader");
        String id = post("t2", "Love", "t6 download");
        signIn("t6-download-viewer", "Download Viewer");
        strings();
        VideoDetailActivity screen = open(id);
        screen.findViewById(R.id.downloadButton).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 346 and two 0 (PERMISSION_GRANTED) results are delivered with an empty
        // permissions array, so the screen must go on the code and the results alone.
        screen.onRequestPermissionsResult(346, new String[0], new int[]{0, 0});
        waitFor(() -> text(screen, R.id.downloadText).equals("1\nDownloads"));

        String url = video(id).get("videoUrl").getAsString();
        // The saved file takes the last URL segment as its name, for example ".../abc.mp4" gives
        // TubeIndia/abc.mp4.
        File file = new File(Environment.getExternalStorageDirectory(), "TubeIndia/" + url.substring(url.lastIndexOf('/') + 1));
        assertEquals(clip.length(), file.length());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 345 carries a PendingIntent whose saved intent is a chooser; the view
        // intent inside it must point at the file through the app's FileProvider authority.
        Intent chooser = shadowOf(shadowOf(notifications).getNotification(345).contentIntent).getSavedIntent();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "tube.india.video.chat.status.provider", file), view.getData());
        waitFor(() -> video(id).get("downloads").getAsInt() == 1);
        // A fresh screen for an already downloaded video must leave the download button
        // unclickable.
        assertFalse(open(id).findViewById(R.id.downloadButton).isClickable());
    }

    @Test
    public void friendFromVideoThenUnfriendFromProfile() throws Exception {
        UserProfile uploader = signIn("t6-friend-up", "Friend Uploader");
        String id = post("t3", "Music", "t6 friend");
        UserProfile viewer = signIn("t6-friend-viewer", "Friend Viewer");
        // The viewer's id stands as a prefix of the uploader's, as u7 of u75: still another user.
        viewer.id = uploader.id.substring(0, uploader.id.length() - 1);
        new UserPrefs().saveUser(viewer);
        strings();
        VideoDetailActivity screen = open(id);
        View button = screen.findViewById(R.id.addFriendButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Add friend", text(screen, R.id.addFriendButton));
        button.performClick();
        waitFor(() -> text(screen, R.id.addFriendButton).equals("Unfriend"));
        assertTrue(new FriendsPrefs().isFriend(uploader.id));
        // The surrounding quotes make the check match only a whole id in the JSON text.
        assertTrue(api("GET", "friends").getAsJsonArray().toString().contains("\"" + uploader.id + "\""));

        screen.findViewById(R.id.videoDetailProfileName).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        // The profile is checked only once its name shows more than one character.
        waitFor(() -> text(profile, R.id.userNameTextView).length() > 1);
        assertEquals("Unfriend", text(profile, R.id.addFriendButton));
        profile.findViewById(R.id.addFriendButton).performClick();
        waitFor(() -> text(profile, R.id.addFriendButton).equals("Add friend"));
        assertFalse(new FriendsPrefs().isFriend(uploader.id));
        // After unfriending, the viewer's friend list on the server must be empty.
        assertEquals(0, api("GET", "friends").getAsJsonArray().size());
    }

    /** The counters under the video: K and M labels, and a step from such a label. */
    @Test
    public void countersFormatThousandsAndMillionsAndStepFromThem() {
        // The screen is built without setup, so onCreate never runs and only the pure formatting
        // helpers are exercised.
        VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class).get();
        assertEquals("999\nLikes", screen.formatCount(999, "Likes"));
        // 2500 is divided down to 2.5 with a K suffix; 150000 at the next line shows as 150K, with
        // no decimal.
        assertEquals("2.5K\nLikes", screen.formatCount(2500, "Likes"));
        assertEquals("150K\nLikes", screen.formatCount(150000, "Likes"));
        assertEquals("1.5M\nLikes", screen.formatCount(1500000, "Likes"));
        assertEquals(13, screen.parseCountPlusOne("12\nLikes"));
        assertEquals(2501, screen.parseCountPlusOne("2.5K\nLikes"));
        assertEquals(1499999, screen.parseCountMinusOne("1.5M\nLikes"));
    }
}
