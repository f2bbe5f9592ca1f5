/*
 * Shows the main screen: a white toolbar with a navigation drawer and a pager of three video feed
 * tabs. The drawer header shows the photo, handle and name stored in UserPrefs. The drawer menu
 * opens downloaded videos or shares a Play Store link tagged with the user's id. The camera menu
 * item checks the camera permission, asks for all four permissions together when it is missing,
 * and the result callback opens either the upload screen or the video chooser. An intent delivered
 * to the running activity with a filePath extra opens that file in an external video player.
 */
package tube.india.video.chat.status.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.TabPagerAdapter;
import tube.india.video.chat.status.fragments.FriendsVideosFragment;
import tube.india.video.chat.status.fragments.NearbyVideosFragment;
import tube.india.video.chat.status.fragments.RecentVideosFragment;
import tube.india.video.chat.status.storage.UserPrefs;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Requested together in one dialog, but only the first result, CAMERA, decides what opens
     * next.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public TabLayout tabLayout;
    public ViewPager viewPager;
    AppCompatTextView settingsText;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ImageButton editProfileButton;
    CircleImageView profileImage;
    TextView usernameText;
    TextView profileName;
    /**
     * Matched in onRequestPermissionsResult to recognise this activity's permission request.
     */
    private final int REQUEST_CODE = 346;
    UserPrefs userSession;

    /**
     * The field is set here so it exists before onCreate runs; onCreate later assigns another
     * UserPrefs.
     */
    public HomeActivity() {
        userSession = new UserPrefs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // An onboarding step of -1 starts LoginActivity on top. This activity is not finished and
        // goes on building its screen.
        if(userSession.getOnboardingStep() == -1){
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        }
        Toolbar toolbar = findViewById(R.id.homeActitivtyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.white));

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar button. The arrow is recoloured black so it
        // shows on the white toolbar, and syncState makes the icon match the drawer's current
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        DrawerArrowDrawable drawerArrow = toggle.getDrawerArrowDrawable();
        drawerArrow.setColor(getResources().getColor(android.R.color.black));
        toggle.setDrawerArrowDrawable(drawerArrow);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        userSession = new UserPrefs();
        setupNavigationHeader();

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Acts only when the new intent carries a filePath extra; other intents are ignored.
        String filePath = intent.getStringExtra("filePath");
        if (filePath != null) {
            openVideoFile(filePath);
        }
    }

    private void openVideoFile(String filePath) {
        // The authority must match the FileProvider declared for this package. The read grant on
        // the content URI lets the chosen viewer app open the file.
        Uri contentUri = FileProvider.getUriForFile(this, "tube.india.video.chat.status.provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, MyApplication.strings.getString("checkoutVideo")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            // Opens the drawer from the left edge.
            case R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.openCameraMenu:
                // Only the camera permission is checked. When it is missing, all four permissions
                // are requested and the outcome is handled in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, REQUEST_CODE);

                } else {
                    startActivity(new Intent(HomeActivity.this, Upload_Activity.class));
                }
                break;

        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.downloadedVideosItem) {
            startActivity(new Intent(this, DownloadedVideoActivity.class));
        } else if (id == R.id.shareApp_item) {
            String appPromotionText = MyApplication.strings.getString("appPromotionHeading");
            // The referrer parameter is URL-encoded, so %3D stands for '='. It reads
            // utm_source=usr_ followed by the user's id, tagging shares made by this user.
            String appURI = "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName() + "&referrer=utm_source%3Dusr_" + userSession.getId();
            String shareText = appPromotionText + "  " + appURI;

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, MyApplication.strings.getString("ShareApp")));
        }
        // The drawer is closed after any item, including ones with no action.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Tabs appear in the order they are added: friends, recent, then nearby. Each title is taken
     * from the localized string table.
     */
    private void setupViewPager(ViewPager pager) {

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new FriendsVideosFragment(), MyApplication.strings.getString("FriendsVideos"));
        tabPagerAdapter.addFragment(new RecentVideosFragment(), MyApplication.strings.getString("NewVideos"));
        tabPagerAdapter.addFragment(new NearbyVideosFragment(), MyApplication.strings.getString("NearbyVideos"));
        pager.setAdapter(tabPagerAdapter);
    }

    private void setupNavigationHeader() {
        Menu navigationMenu = navigationView.getMenu();
        navigationMenu.findItem(R.id.shareApp_item).setTitle(MyApplication.strings.getString("ShareApp"));
        navigationMenu.findItem(R.id.downloadedVideosItem).setTitle(MyApplication.strings.getString("DownloadedVideos"));


        // All header views come from header 0, the first header of the navigation view.
        editProfileButton = navigationView.getHeaderView(0).findViewById(R.id.editProfileButton);

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
            }
        });

        profileImage = navigationView.getHeaderView(0).findViewById(R.id.profile_image);

        RequestOptions requestOptions = new RequestOptions();
        // Converts 60 dp to pixels with the system density; for example, a density of 2.0 gives
        // 120 x 120 px.
        requestOptions.override((int) (60 * Resources.getSystem().getDisplayMetrics().density), (int) (60 * Resources.getSystem().getDisplayMetrics().density));
        requestOptions.placeholder(R.drawable.ic_profile_placeholder);
        requestOptions.error(R.drawable.ic_profile_placeholder);
        // An empty or null image URL loads the placeholder directly. A URL that fails to load
        // falls back to the same placeholder through the error option.
        if (TextUtils.isEmpty(userSession.getImageUrl())) {
            Glide.with(this)
                    .load(R.drawable.ic_profile_placeholder)
                    .apply(requestOptions)
                    .into(profileImage);
        } else {
            Glide.with(this)
                    .load(userSession.getImageUrl())
                    .apply(requestOptions)
                    .into(profileImage);
        }
        profileImage.setBorderColor(getResources().getColor(android.R.color.white));
        profileImage.setBorderOverlay(true);
        profileImage.setBorderWidth(1);

        // The settings text is looked up in the navigation view itself, not in its header.
        settingsText = (AppCompatTextView) navigationView.findViewById(R.id.settingsNav);

        settingsText.setText(MyApplication.strings.getString("Settings"));

        settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                // Finishing here removes the home screen from the back stack once settings opens.
                finish();
            }
        });
        usernameText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navigationUsernameText);
        profileName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navigationProfileName);

        usernameText.setText("@" + userSession.getUserName());
        profileName.setText(userSession.getFullName());
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case REQUEST_CODE:
                // grantResults[0] belongs to CAMERA because CAMERA is first in PERMISSIONS. An
                // empty result array, which is what a cancelled request returns, counts as denied.
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    startActivity(new Intent(HomeActivity.this, Upload_Activity.class));
                } else {
                    Toast.makeText(this, MyApplication.strings.getString("cameraPermissionRequired"), Toast.LENGTH_SHORT).show();
                    // Without the camera, the user is sent to choose an existing video instead.
                    startActivity(new Intent(HomeActivity.this, ChooseVideoActivity.class));

                }
                break;
        }

    }

}
