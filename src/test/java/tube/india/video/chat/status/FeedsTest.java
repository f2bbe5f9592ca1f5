/*
 * UI tests under Robolectric for the home feed tabs, hashtag search, the user's own profile and
 * another user's profile, the downloaded-videos screen, and FeedEntry in an Intent. Each test
 * signs users in and posts videos through the app's services, then builds the activities and waits
 * with waitFor and settle until their lists hold the expected video ids. Video lists are compared
 * through the adapters' ids, newest first.
 */
package tube.india.video.chat.status;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tube.india.video.chat.status.Activities.DownloadedVideoActivity;
import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.ProfileActivity;
import tube.india.video.chat.status.Activities.UserProfileActivity;
import tube.india.video.chat.status.Activities.VideoDetailActivity;
import tube.india.video.chat.status.Activities.VideoSearchActivity;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.TabPagerAdapter;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.model.FeedEntry;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.models.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tube.india.video.chat.status.VideoScreenTest.api;
import static tube.india.video.chat.status.VideoScreenTest.post;
import static tube.india.video.chat.status.VideoScreenTest.settle;
import static tube.india.video.chat.status.VideoScreenTest.strings;
import static tube.india.video.chat.status.VideoScreenTest.text;

/** Feeds, hashtag search, profiles and downloaded videos. */
public class FeedsTest extends AppTest {

    /**
     * Reads the adapter's videos list directly, so the ids include items not yet laid out, in
     * adapter order.
     */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (VideoDetails v : ((VideoAdapter) list.getAdapter()).videos) ids.add(v.id);
        return ids;
    }

    /**
     * Each id is inserted at the front, so the list is newest first: count 3 gives [id2, id1,
     * id0].
     */
    static List<String> postMany(int count, String tagId, String tagName) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) ids.add(0, post(tagId, tagName, "t6 video " + i));
        return ids;
    }

    /**
     * Selects the page, then waits until the adapter's fragment for that position has a view, and
     * returns that view.
     */
    static View tab(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        Fragment tab = ((TabPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> tab.getView() != null);
        return tab.getView();
    }

    /**
     * At density 2, so a tall card is 300 dp. A quick switch away from a language and back shows
     * that language alone; the friends tab, made again after the nearby tab, starts from its first page.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void homeFeedsOfFriendsRecentAndNearbyByLanguageAndPage() throws Exception {
        // Eleven videos, together with the scroll to position 10 below, check that the list
        // reaches the last one and keeps the server's order.
        UserProfile friend = signIn("t6-feeds-friend", "Feeds Friend");
        List<String> friendVideos = postMany(11, "t1", "Funny");
        // The Hindi post is made while "hi" is selected; the code is back to "en" before the
        // viewer signs in.
        MyApplication.strings.setSelectedLanguageCode("hi");
        signIn("t6-feeds-hindi", "Feeds Hindi");
        String hindi = post("t7", "Hindi", "t6 hindi");
        MyApplication.strings.setSelectedLanguageCode("en");
        signIn("t6-feeds-viewer", "Feeds Viewer");
        // The viewer befriends the uploader, so the friends tab has something to show.
        api("POST", "friends?friendId=" + friend.id);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        RecyclerView friends = tab(home, 0).findViewById(R.id.recyclerView);
        waitFor(() -> ids(friends).size() == 11);
        // At density 2 a 300 dp card is 600 px.
        assertEquals(600, friends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoThumbnailCardView).getLayoutParams().height);
        // Scrolling to the last position and settling lets the list load the rest before the
        // comparison.
        friends.scrollToPosition(10);
        settle();
        // Equality checks the order, the count and the absence of duplicates at once.
        assertEquals(friendVideos, ids(friends));
        assertTrue(texts(friends).contains(friend.userName));

        View recentTab = tab(home, 1);
        RecyclerView recent = recentTab.findViewById(R.id.recyclerView);
        TabLayout languages = recentTab.findViewById(R.id.LanguageTabLayout);
        waitFor(() -> ids(recent).contains(friendVideos.get(0)));
        // A quick switch to the second language and back, before the first load is done, must not
        // leave that language's results in the list.
        languages.getTabAt(1).select();
        languages.getTabAt(0).select();
        // Switching back may start a new load, so the test waits again before checking.
        waitFor(() -> ids(recent).contains(friendVideos.get(0)));
        settle();
        assertEquals("English", languages.getTabAt(languages.getSelectedTabPosition()).getText().toString());
        assertEquals(2, languages.getTabCount());
        assertEquals(friendVideos.get(0), ids(recent).get(0));
        // Two loads of the same language must not list a video twice.
        assertEquals(1, Collections.frequency(ids(recent), friendVideos.get(0)));
        assertFalse(ids(recent).contains(hindi));
        languages.getTabAt(1).select();
        waitFor(() -> ids(recent).contains(hindi));
        // The Hindi tab shows none of the English videos.
        assertTrue(Collections.disjoint(friendVideos, ids(recent)));

        View nearbyTab = tab(home, 2);
        RecyclerView nearby = nearbyTab.findViewById(R.id.recyclerView);
        TabLayout nearbyLanguages = nearbyTab.findViewById(R.id.LanguageTabLayout);
        waitFor(() -> ids(nearby).contains(friendVideos.get(0)));
        nearbyLanguages.getTabAt(1).select();
        nearbyLanguages.getTabAt(0).select();
        waitFor(() -> ids(nearby).contains(friendVideos.get(0)));
        settle();
        // The nearby tab gets the same quick-switch check as the recent tab.
        assertEquals(1, Collections.frequency(ids(nearby), friendVideos.get(0)));
        assertFalse(ids(nearby).contains(hindi));
        assertEquals(2, nearbyLanguages.getTabCount());

        // Returning to tab 0 after the nearby tab must list all eleven videos from the top again.
        RecyclerView again = tab(home, 0).findViewById(R.id.recyclerView);
        waitFor(() -> ids(again).size() > 0);
        settle();
        assertEquals(friendVideos, ids(again));
    }

    @Test
    public void hashtagSearchFromAVideoPagesTheSameTag() throws Exception {
        signIn("t6-search-up", "Search Uploader");
        List<String> tagged = postMany(11, "t6s", "Sixes");
        signIn("t6-search-viewer", "Search Viewer");
        VideoDetailActivity screen = VideoScreenTest.open(tagged.get(0));
        TextView caption = screen.findViewById(R.id.videoCaptionText);
        ((Spannable) caption.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(caption);
        // The search screen is built from the Intent the video screen started.
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The title keeps a trailing space after the tag.
        assertEquals("#Sixes ", search.getSupportActionBar().getTitle().toString());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> ids(list).size() == 11);
        list.scrollToPosition(10);
        settle();
        assertEquals(tagged, ids(list));
    }

    @Test
    public void ownProfileShowsServerHeaderVideosLikedAndSharesScreenshot() throws Exception {
        UserProfile me = signIn("t6-own", "Own Profile");
        String mine = post("t1", "Funny", "t6 mine");
        signIn("t6-own-fan", "Own Fan");
        String liked = post("t2", "Love", "t6 liked");
        api("POST", "friends?friendId=" + me.id);
        // Signing back in as the owner makes the like below the owner's, not the fan's.
        signIn("t6-own", "Own Profile");
        api("POST", "reactions?type=like&videoId=" + liked);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The count of 1 comes from the fan's friendship, so waiting on it also waits for the
        // header from the server.
        waitFor(() -> text(profile, R.id.followersCount).equals("1"));
        assertEquals("@" + me.userName, text(profile, R.id.userNameTextView));
        ViewPager tabs = profile.findViewById(R.id.videoViewPager);
        // The pager's first child lists the user's own videos and the second the liked ones.
        RecyclerView videos = tabs.getChildAt(0).findViewById(R.id.recyclerView);
        RecyclerView likes = tabs.getChildAt(1).findViewById(R.id.recyclerView);
        waitFor(() -> ids(videos).size() == 1 && ids(likes).size() == 1);
        assertEquals(mine, ids(videos).get(0));
        assertEquals(liked, ids(likes).get(0));

        shadowOf(profile).clickMenuItem(R.id.shareProfile);
        // The share goes through a chooser, which carries the send Intent in EXTRA_INTENT.
        Intent send = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-empty file under filesDir named by the URI's last segment shows that a screenshot
        // was written.
        assertTrue(new File(profile.getFilesDir(), shot.getLastPathSegment()).length() > 0);
    }

    @Test
    public void userProfilePagesVideosBefriendsAndShares() throws Exception {
        UserProfile uploader = signIn("t6-user-up", "User Uploader");
        List<String> posted = postMany(11, "t3", "Music");
        signIn("t6-user-viewer", "User Viewer");
        strings();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("userId", uploader.id);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        RecyclerView list = profile.findViewById(R.id.videoRecycler);
        // The wait covers the header filled in from the server as well as the list.
        waitFor(() -> ids(list).size() == 11 && text(profile, R.id.userNameTextView).length() > 1);
        list.scrollToPosition(10);
        settle();
        assertEquals(posted, ids(list));
        // The count text reflects all eleven posts, not only those laid out.
        assertEquals("11 videos", text(profile, R.id.videosCountTextView));
        assertEquals("@" + uploader.userName, text(profile, R.id.userNameTextView));
        assertEquals("User Uploader", profile.getSupportActionBar().getTitle().toString());

        profile.findViewById(R.id.addFriendButton).performClick();
        // The button text changes only after the friend request finishes; the server then reports
        // one fan.
        waitFor(() -> text(profile, R.id.addFriendButton).equals("Unfriend"));
        assertEquals(1, api("GET", "users/" + uploader.id).getAsJsonObject().get("fans").getAsInt());
        shadowOf(profile).clickMenuItem(R.id.shareProfile);
        Intent send = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(profile.getFilesDir(), shot.getLastPathSegment()).length() > 0);
    }

    @Test
    public void downloadedVideosListTheFolderAndPreviewOnTap() throws Exception {
        signIn("t6-downloaded", "Downloaded Viewer");
        // The clip goes in the TubeIndia folder at the external storage root, where
        // VideoService.downloadVideo saves files.
        File saved = makeClip(new File(Environment.getExternalStorageDirectory(), "TubeIndia"), "t6-saved.mp4", "blue");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.downloadedVideosItem));
        Intent next = shadowOf(home).getNextStartedActivity();
        DownloadedVideoActivity screen = Robolectric.buildActivity(DownloadedVideoActivity.class, next).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permission is granted before the callback is sent, and 0 is
        // PackageManager.PERMISSION_GRANTED, so the screen goes on to read the folder.
        screen.onRequestPermissionsResult(346, new String[0], new int[]{0});
        RecyclerView grid = screen.findViewById(R.id.videoRecyclerView);
        // The folder holds one clip, so the grid should have one child.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        VideoView preview = screen.findViewById(R.id.currentVideoSelected);
        // Tapping the item loads the saved file's URI into the preview.
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(preview).getVideoURIString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playVideoIcon).getVisibility());
    }

    /** The folder is read in the background; the grid's list changes only on the main thread, with the grid told. */
    @Test
    public void downloadedVideosReachTheGridOnlyOnTheMainThread() throws Exception {
        makeClip(new File(Environment.getExternalStorageDirectory(), "TubeIndia"), "t14-saved.mp4", "red");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected rather than run, so the test decides when the folder is
        // read.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DownloadedVideoActivity screen = Robolectric.buildActivity(DownloadedVideoActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.videoRecyclerView);
        // Runs the folder read on the test thread without idling the main looper.
        background.forEach(Runnable::run);
        // The adapter still reports 0 items, since results from the background must not change it
        // off the main thread.
        assertEquals(0, grid.getAdapter().getItemCount());
        // Once the main looper idles, the posted result reaches the grid.
        waitFor(() -> grid.getChildCount() == 1);
    }

    /** A feed entry handed on in an Intent keeps the profile it carries. */
    @Test
    public void feedEntryKeepsItsProfileThroughAnIntent() {
        FeedEntry entry = new FeedEntry();
        entry.id = "u-t15";
        entry.fullName = "Feed User";
        entry.fans = 3;
        Parcel parcel = Parcel.obtain();
        // The entry is written into a Parcel, and setDataPosition(0) rewinds it so it can be read
        // back as a new Intent.
        new Intent().putExtra("entry", entry).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FeedEntry back = (FeedEntry) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("entry");
        // One string compares the id, name and fan count together.
        assertEquals("u-t15 Feed User 3", back.id + " " + back.fullName + " " + back.fans);
    }
}
