/*
 * Shows another user's profile screen from the "userId" intent extra: onCreate asks UserService
 * for the user's details and VideoListService for their videos, and the results come back through
 * the UserListener and ChatEventListener callbacks implemented here. onUserDetailLoaded fills the
 * header and reads friend status from FriendsPrefs. onVideosLoaded appends each page to a
 * two-column grid and stores the next page and cursor, which the endless-scroll listener sends
 * with its next request. The share menu item saves the screen as a JPEG and offers it through a
 * chooser.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.UserService;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;
import tube.india.video.chat.status.storage.FriendsPrefs;

public class UserProfileActivity extends AppCompatActivity
		implements UserListener, ChatEventListener {
	/**
	 * Fields stay null until onCreate assigns them; the callbacks below use them without checks.
	 */
	Toolbar toolbar;
	String userId;
	CircleImageView profilePic;
	AppCompatTextView userNameText, followersCount, viewsCount, friendsCount, followersLabel,
			viewsLabel, friendsLabel, addFriendButton, videosCountText;
	UserService userService;
	/**
	 * Local friend store; onUserDetailLoaded reads the friend flag from here rather than from the
	 * loaded profile.
	 */
	FriendsPrefs friendChecker = new FriendsPrefs();
	VideoListService videoService;
	/**
	 * page and cursor start at 1 and empty, and onVideosLoaded overwrites them from each VideoPage
	 * so the next fetch continues where the last one ended.
	 */
	int page = 1;
	String cursor = "";
	RecyclerView videoRecycler;
	EndlessScrollListener scrollListener;
	VideoAdapter videoAdapter;
	ConstraintLayout screenLayout;
	// friend status:
	boolean isFriend;

	/**
	 * Both service requests start before the profile views and the adapter are looked up further
	 * down, so their callbacks must not run until this method has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
		screenLayout = (ConstraintLayout) findViewById(R.id.screenLayout);
		// Drawing cache is turned on here so that shareProfile can read a bitmap of this layout
		// later.
		screenLayout.setDrawingCacheEnabled(true);
		followersLabel = (AppCompatTextView) findViewById(R.id.followersTextView);
		followersLabel.setText(MyApplication.strings.getString("fans"));
		viewsLabel = (AppCompatTextView) findViewById(R.id.viewsTextView);
		viewsLabel.setText(MyApplication.strings.getString("views"));
		friendsLabel = (AppCompatTextView) findViewById(R.id.friendsTextView);
		friendsLabel.setText(MyApplication.strings.getString("friendsText"));
		addFriendButton = (AppCompatTextView) findViewById(R.id.addFriendButton);
		// isFriend still holds its default false here, so the add-friend look shows until
		// onUserDetailLoaded or onFriendChanged sets the real state.
		if (isFriend) {
			addFriendButton.setText(MyApplication.strings.getString("unFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			addFriendButton.setPadding(15, 10, 15, 10);
		} else {
			addFriendButton.setText(MyApplication.strings.getString("addFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp,
					0, 0, 0);
			addFriendButton.setPadding(10, 10, 10, 10);
			addFriendButton.setTextSize(10);
		}
		// The click can only run after onCreate returns, and by then userService is assigned
		// below.
		addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userService.addOrDeleteFriend(userId);
			}
		});
		userId = getIntent().getStringExtra("userId");
		userService = new UserService(this);
		userService.loadUserDetail(userId);
		videoService = new VideoListService(this);
		// The first page is requested with page 1 and an empty cursor; results arrive through
		// onVideosLoaded.
		videoService.fetchVideosByUser(userId, page, cursor);
		profilePic = (CircleImageView) findViewById(R.id.profilePicImageView);
		userNameText = (AppCompatTextView) findViewById(R.id.userNameTextView);
		followersCount = (AppCompatTextView) findViewById(R.id.followersCount);
		viewsCount = (AppCompatTextView) findViewById(R.id.viewsCount);
		friendsCount = (AppCompatTextView) findViewById(R.id.friendsCount);
		videosCountText = (AppCompatTextView) findViewById(R.id.videosCountTextView);
		videoRecycler = (RecyclerView) findViewById(R.id.videoRecycler);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		// Scrolling near the end of the grid triggers onLoadMore, which requests the next page of
		// the same user's videos.
		scrollListener = new EndlessScrollListener(gridLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// This tests the listener's own page argument, which shadows the field; the fetch
				// itself sends the activity's page and cursor as last set by onVideosLoaded.
				if (page == 0)
					return;
				videoService.fetchVideosByUser(userId, UserProfileActivity.this.page, cursor);
				return;
			}
		};
		videoAdapter = new VideoAdapter(this, false, false, 100, 100);
		videoRecycler.setLayoutManager(gridLayoutManager);
		videoRecycler.addOnScrollListener(scrollListener);
		videoRecycler.setAdapter(videoAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_profile_menu, menu);
		menu.findItem(R.id.shareProfile).setTitle(MyApplication.strings.getString("Share"));
		return true;
	}

	/**
	 * Returns true for every item, so no selection is passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.shareProfile) {
			shareProfile();
		}
		return true;
	}

	// Saves a snapshot of the profile screen as a JPEG and shares it
	private void shareProfile() {
		// Copies the cached drawing of screenLayout, so the shared image matches what is on screen
		// at the moment of sharing.
		Bitmap bitmapImage = Bitmap.createBitmap(screenLayout.getDrawingCache());
		File rootDirectory = getFilesDir();
		// The yyyyMMdd_HHmmss stamp gives one file name per second; two shares within the same
		// second write to the same file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File imageFile = new File(rootDirectory, "SHARE_" + timeStamp + ".jpeg");
		// If writing fails, the stack trace is printed and nothing is shared.
		try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(this, "tube.india.video.chat.status.provider", imageFile));
		shareIntent.setType("image/jpeg");
		startActivity(Intent.createChooser(shareIntent, MyApplication.strings.getString("share_profile")));
	}

	/**
	 * Left empty; this screen fills its header from onUserDetailLoaded instead.
	 */
	@Override
	public void onUserLoaded(UserProfile profile) {

	}

	@Override
	public void onUserUpdated(UserProfile profile, int friends, int seens) {

	}

	/**
	 * Stores the new state and restyles the button the same way as the branches in onCreate and
	 * onUserDetailLoaded, so all three copies must be changed together.
	 */
	@Override
	public void onFriendChanged(boolean isFriend) {
		this.isFriend = isFriend;
		if (isFriend) {
			addFriendButton.setText(MyApplication.strings.getString("unFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			addFriendButton.setPadding(15, 10, 15, 10);
		} else {
			addFriendButton.setText(MyApplication.strings.getString("addFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp,
					0, 0, 0);
			addFriendButton.setPadding(10, 10, 10, 10);
			// Text size is set only in this branch, so after switching from add-friend to friend
			// the button keeps size 10.
			addFriendButton.setTextSize(10);
		}
	}

	@Override
	public void onUserDetailLoaded(UserProfile userObject) {
		RequestOptions options = new RequestOptions();
		// Requests a 100 dp square in pixels from the system display density; with density 2.0
		// that is 200 by 200.
		options.override((int) (100 * Resources.getSystem().getDisplayMetrics().density),
				(int) (100 * Resources.getSystem().getDisplayMetrics().density));
		options.placeholder(R.drawable.ic_profile_placeholder);
		options.error(R.drawable.ic_profile_placeholder);
		Glide.with(this).load(userObject.imageUrl).apply(options).into(profilePic);
		userNameText.setText("@" + userObject.userName);
		getSupportActionBar().setTitle(userObject.fullName);
		followersCount.setText(String.valueOf(userObject.fans));
		viewsCount.setText(String.valueOf(userObject.views));
		friendsCount.setText(String.valueOf(userObject.friends));
		// Friend status comes from the local FriendsPrefs by the loaded profile's id, not from the
		// intent's userId.
		isFriend = friendChecker.isFriend(userObject.id);
		if (isFriend) {
			addFriendButton.setText(MyApplication.strings.getString("unFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			addFriendButton.setPadding(15, 10, 15, 10);
		} else {
			addFriendButton.setText(MyApplication.strings.getString("addFriend"));
			addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp,
					0, 0, 0);
			addFriendButton.setPadding(10, 10, 10, 10);
			addFriendButton.setTextSize(10);
		}
	}

	@Override
	public void onVideosLoaded(VideoPage videoPage) {
		// The stored page and cursor are what the next onLoadMore sends.
		page = videoPage.nextPage;
		cursor = videoPage.lastVideo;
		videoAdapter.addVideos(videoPage.videos);
		// The count is the number of videos loaded so far, not a server total; only more than one
		// uses the plural label, so 0 and 1 both get the singular text.
		if (videoAdapter.videos.size() > 1) {
			videosCountText.setText(String.valueOf(videoAdapter.videos.size()) + " "
					+ MyApplication.strings.getString("videos"));
		} else {
			videosCountText.setText(String.valueOf(videoAdapter.videos.size()) + " "
					+ MyApplication.strings.getString("video"));
		}
		videoAdapter.notifyDataSetChanged();
	}

	/**
	 * The remaining ChatEventListener callbacks do nothing on this screen.
	 */
	@Override
	public void onVideoShared(boolean isShared) {

	}

	@Override
	public void onLikeChanged(boolean isLiked) {

	}

	@Override
	public void onCommentsLoaded(CommentPage commentPage) {

	}

	@Override
	public void onVideoLoaded(VideoDetails video) {

	}

	@Override
	public void onCommentPosted() {

	}
}
