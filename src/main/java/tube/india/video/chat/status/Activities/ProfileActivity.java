/*
 * Shows the stored user's profile header, a tabbed video pager, an edit-profile button and a share
 * action. onCreate asks UserService for the user's detail using the id from UserPrefs and then
 * fills the header from those prefs. The reply arrives through onUserDetailLoaded and refills the
 * same text views and avatar. Sharing captures screenLayout as drawn, writes it as a JPEG in
 * internal storage, and offers it to other apps through a FileProvider URI. Visible labels come
 * from MyApplication.strings lookups rather than from layout text.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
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
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.VideoTabsPagerAdapter;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.UserPrefs;

/**
 * Profile screen for the stored user. It shows the UserPrefs values at once, and onUserDetailLoaded
 * overwrites them with the profile the service delivers.
 */
public class ProfileActivity extends AppCompatActivity implements UserListener {
    /**
     * Local source of the user's id, name, counts and image URL, read in onCreate and
     * loadProfileDetails.
     */
    UserPrefs profileInfo = new UserPrefs();
    CircleImageView profileImage;
    AppCompatTextView userNameText, followersCount, friendsCount, viewsCount, followersText, friendText, viewsText,
            editProfileButton;
    public VideoTabsPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Built with this activity, which implements UserListener, so detail replies come back to
     * onUserDetailLoaded.
     */
    UserService userService;

    ConstraintLayout screenLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userService = new UserService(this);
        // The request is sent before the views below are bound. onUserDetailLoaded writes to those
        // fields, so the reply must not arrive before onCreate has bound them.
        userService.loadUserDetail(profileInfo.getId());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(profileInfo.getFullName());

        getSupportActionBar().setHomeAsUpIndicator(
                getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        profileImage = (CircleImageView) findViewById(R.id.profilePicImageView);
        userNameText = (AppCompatTextView) findViewById(R.id.userNameTextView);
        followersCount = (AppCompatTextView) findViewById(R.id.followersCount);
        friendsCount = (AppCompatTextView) findViewById(R.id.friendsCount);
        viewsCount = (AppCompatTextView) findViewById(R.id.viewsCount);
        editProfileButton = (AppCompatTextView) findViewById(R.id.editProfileButton);
        editProfileButton.setText(MyApplication.strings.getString("edit_profile"));

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.videoViewPager);

        followersText = (AppCompatTextView) findViewById(R.id.followersText);
        followersText.setText(MyApplication.strings.getString("fans"));


        friendText = (AppCompatTextView) findViewById(R.id.friendText);
        friendText.setText(MyApplication.strings.getString("friendsText"));

        viewsText = (AppCompatTextView) findViewById(R.id.viewsText);
        viewsText.setText(MyApplication.strings.getString("views"));

        screenLayout = (ConstraintLayout) findViewById(R.id.screenLayout);
        // Needed by shareProfileImage, whose getDrawingCache call reads the cached drawing of this
        // layout.
        screenLayout.setDrawingCacheEnabled(true);

        loadProfileDetails();

        // The adapter uses the support fragment manager, so its pages are fragments owned by this
        // activity.
        pagerAdapter = new VideoTabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, EditProfieActivity.class);
                startActivity(i);
            }
        });

        // Runs after setAdapter, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Fills the header from local prefs so the screen is not blank while the service replies. The
     * follower count is not read from prefs; it shows "0" until onUserDetailLoaded sets it.
     */
    private void loadProfileDetails() {

        // init the profile info

        userNameText.setText("@" + profileInfo.getUserName());
        followersCount.setText("0");
        viewsCount.setText("" + profileInfo.getSeens());
        friendsCount.setText("" + profileInfo.getFriends());
        RequestOptions requestOptions = new RequestOptions();
        // Requests a 100 dp square using the system display density. For example, a density of 2.0
        // gives 200 by 200 pixels.
        requestOptions.override((int) (100 * Resources.getSystem().getDisplayMetrics().density), (int) (100 * Resources.getSystem().getDisplayMetrics().density));
        requestOptions.placeholder(R.drawable.ic_profile_placeholder);
        // The same placeholder covers both the loading and the failed-load cases, so a missing
        // avatar looks like one still loading.
        requestOptions.error(R.drawable.ic_profile_placeholder);
        Glide.with(this)
                .load(profileInfo.getImageUrl())
                .apply(requestOptions)
                .into(profileImage);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_profile_menu, menu);
        // The menu title is replaced with the looked-up text, so whatever the menu resource says
        // is not shown.
        menu.findItem(R.id.shareProfile).setTitle(MyApplication.strings.getString("share_profile"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shareProfile) {
            shareProfileImage();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, including unhandled ones, so all selections count as
        // consumed.
        return true;
    }

    private void shareProfileImage() {

        // Copies the layout's cached drawing, meaning the whole screen layout as it is currently
        // drawn, into the bitmap to be shared.
        Bitmap screen = Bitmap.createBitmap(screenLayout.getDrawingCache());
        File directory = this.getFilesDir();
        // The name is precise only to the second. Two shares in the same second write to the same
        // file, and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "SHARE" + "_" + timeStamp + ".jpeg";
        File imageFile = new File(directory, imageFileName);
        try (FileOutputStream imageFos = new FileOutputStream(imageFile)) {
            // Quality 100 is the highest JPEG setting, so file size is traded for fidelity.
            screen.compress(Bitmap.CompressFormat.JPEG, 100, imageFos);
            imageFos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A file that could not be written is not shared.
            return;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The file sits in getFilesDir, so it is handed over through a content URI. The authority
        // string must match the FileProvider declared for this app.
        i.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this,
                        "tube.india.video.chat.status.provider", imageFile));
        i.setType("image/*");
        // Always shows a chooser titled with the share_profile text, even if only one app can
        // receive the image.
        startActivity(Intent.createChooser(i, MyApplication.strings.getString("share_profile")));
    }

    @Override
    public void onUserDetailLoaded(UserProfile user) {
        userNameText.setText("@" + user.getUserName());
        // The fans value fills the follower count, which loadProfileDetails leaves at "0" because
        // prefs do not hold it.
        followersCount.setText("" + user.fans);
        viewsCount.setText("" + user.views);
        friendsCount.setText("" + user.friends);
        RequestOptions requestOptions = new RequestOptions();
        // Same 100 dp sizing and placeholders as loadProfileDetails, so the avatar does not change
        // size when the service image replaces the prefs image.
        requestOptions.override((int) (100 * Resources.getSystem().getDisplayMetrics().density), (int) (100 * Resources.getSystem().getDisplayMetrics().density));
        requestOptions.placeholder(R.drawable.ic_profile_placeholder);
        requestOptions.error(R.drawable.ic_profile_placeholder);
        Glide.with(this)
                .load(user.imageUrl)
                .apply(requestOptions)
                .into(profileImage);

    }

    /**
     * Only the detail callback drives this screen. The remaining UserListener callbacks do nothing
     * here.
     */
    @Override
    public void onUserLoaded(UserProfile user) {

    }

    @Override
    public void onUserUpdated(UserProfile user, int friends, int seens) {

    }

    @Override
    public void onFriendChanged(boolean isFriend) {

    }
}
