/*
 * Shows one video with its uploader, view and action counters, tags and a paged comment list, and
 * lets the viewer like, comment, share, download the video and add or remove the uploader as a
 * friend. onCreate reads what the intent carries, starts playback when a url is present, and asks
 * the services for the video details and the first comment page; the results come back through the
 * listener methods, which update views and fields. Between loads the counters live only in their
 * label texts, so each local change parses the shown number, adds or removes one and formats it
 * again. A download passes a storage permission check and then an ad when one is loaded, while a
 * file share downloads first and is sent from onFileDownloaded through the
 * shareToWhatsappAfterDownload flag. Chartboost receives every lifecycle event and the back press.
 */
package tube.india.video.chat.status.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.CommentService;
import tube.india.video.chat.status.Services.UserService;
import tube.india.video.chat.status.Services.VideoService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.CommentAdapter;
import tube.india.video.chat.status.adapter.DialogItemAdapter;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.models.Opinion;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.items.IndexedLabel;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.listeners.StringPairListener;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.storage.FriendsPrefs;
import tube.india.video.chat.status.storage.UserPrefs;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;

/**
 * All three services are built with this activity as their argument, and their results reach the
 * screen through the listener methods further down.
 */
public class VideoDetailActivity extends AppCompatActivity implements StringPairListener, UserListener, ChatEventListener {

    FrameLayout videoContainer;
    CoordinatorLayout coordinatorLayout;
    CircleImageView profileImage;
    AppCompatTextView profileName;
    ImageView backButton;
    AppCompatTextView addFriendButton;
    Toolbar toolbar;
    VideoService videoService;
    CommentService commentLoader;
    UserService userService;
    CommentAdapter commentAdapter;
    /**
     * Set by the file entry of the share dialog and cleared in onFileDownloaded, so the next
     * completed download is also sent on as a file; a download from the download button leaves it
     * false.
     */
    boolean shareToWhatsappAfterDownload;
    /**
     * Holds the friend state read from FriendsPrefs on load or given by onFriendChanged; it picks
     * the add-friend button's label.
     */
    boolean isFriend;
    /**
     * Besides the button animation, its running state tells the rewarded ad's close callback
     * whether downloadVideo has started.
     */
    AnimatedVectorDrawableCompat downloadingAnimation;
    AnimatedVectorDrawableCompat downloadFinishAnimation;
    private String userName;
    private String userProfileImage;
    /**
     * View count from the intent, shown until onVideoLoaded writes the figure from the video
     * details.
     */
    private int seenCount;
    private String videoId;
    private String videoUrl;
    /**
     * Text of the last comment sent; onCommentPosted builds the local comment from it.
     */
    private String pendingComment;
    private MediaPlayer mediaPlayer;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    VideoView videoView;
    AppCompatTextView viewsCountText;
    AppCompatTextView captionText;
    ImageView likeButton;
    ImageView commentButton;
    ImageView whatsappButton;
    ImageView downloadButton;
    AppCompatTextView likeText;
    AppCompatTextView commentText;
    AppCompatTextView whatsappText;
    AppCompatTextView downloadText;
    RecyclerView commentRecycler;
    AppCompatEditText commentEditText;
    AppCompatButton sendCommentButton;
    /**
     * Must match the case in onRequestPermissionsResult, which ignores every other request code.
     */
    private final int PERMISSION_REQUEST_CODE = 346;
    UserPrefs userSession = new UserPrefs();
    FriendsPrefs friendChecker=new FriendsPrefs();
    /**
     * Token for the next comment page, taken from CommentPage.lastComment; empty for the first
     * request.
     */
    private String nextPageToken = "";
    /**
     * Page number for the next comment request; onCommentsLoaded overwrites it, and a value of 0
     * makes the scroll listener stop asking for more.
     */
    private int nextPage = 1;
    /**
     * Uploader id. The intent's "userID" extra replaces this empty default in onCreate, and
     * onVideoLoaded and onUserDetailLoaded replace it again; it decides which profile screen opens
     * and whether the add-friend button shows.
     */
    private String userId = "";

    /**
     * Write sits at index 0, and onRequestPermissionsResult checks only grantResults[0], so the
     * download depends on the write grant alone.
     */
    private static final String[] STORAGE_PERMISSIONS = {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Each lifecycle method calls super first and then forwards the same event to Chartboost, so
     * the ad library sees the whole lifecycle of this activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Chartboost.onBackPressed returns true when it handled the press itself; the activity
        // then stays open.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);

        userService=new UserService(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        profileImage = (CircleImageView) findViewById(R.id.videoDetailProfileImage);
        profileName = (AppCompatTextView) findViewById(R.id.videoDetailProfileName);
        backButton = (ImageView) findViewById(R.id.backButtonVideoDetail);
        addFriendButton = (AppCompatTextView) findViewById(R.id.addFriendButton);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.video_detail_coordinator);
        // One animation runs while a download is in progress; the other is set when a download
        // ends or the file already exists on disk.
        downloadingAnimation = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_downloading_begin);
        downloadFinishAnimation = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_downloading_finish);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The service answers through onFriendChanged, which flips the label; the id used is
        // whichever one the latest load stored.
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userService.addOrDeleteFriend(userId);
            }
        });

        // Same rule as the profile image below: the viewer's own id opens ProfileActivity, any
        // other id opens UserProfileActivity with the "userId" extra.
        profileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userId.equals(userSession.getId())){Intent profileIntent=new Intent(VideoDetailActivity.this,ProfileActivity.class);
                    startActivity(profileIntent);}else{
                    Intent profileIntent=new Intent(VideoDetailActivity.this,UserProfileActivity.class);
                    profileIntent.putExtra("userId",userId);
                    startActivity(profileIntent);
                }

            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userId.equals(userSession.getId())){Intent profileIntent=new Intent(VideoDetailActivity.this,ProfileActivity.class);
                    startActivity(profileIntent);}else{
                    Intent profileIntent=new Intent(VideoDetailActivity.this,UserProfileActivity.class);
                    profileIntent.putExtra("userId",userId);
                    startActivity(profileIntent);
                }

            }
        });

        Intent intent = getIntent();

        userName = intent.getStringExtra("userName");
        userProfileImage = intent.getStringExtra("userProfileImage");
        // Extra keys must match the sender exactly; this one is "seensCount" and the uploader id
        // comes from "userID".
        seenCount = intent.getIntExtra("seensCount", 0);
        videoId = intent.getStringExtra("videoId");
        videoUrl = intent.getStringExtra("videoUrl");
        userId=intent.getStringExtra("userID");
        commentAdapter = new CommentAdapter();
        commentLoader = new CommentService(this);
        videoService = new VideoService(this, this);
        // The video's details arrive later through onVideoLoaded, which fills the counters, tags,
        // like state and download state.
        videoService.loadVideoDetail(videoId);
        videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        bannerAd = (AdView) findViewById(R.id.videoAd);
        // The banner loads at once but stays hidden until playback completes; the player callbacks
        // hide it again.
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Banner", "Loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Banner", "Failed" + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e("Banner", "Opened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Banner", "Left");

            }

            @Override
            public void onAdClosed() {
                Log.e("Banner", "Closed");

            }
        });
        bannerAd.setVisibility(View.GONE);

        // The interstitial is the fallback in startDownload when no rewarded ad is ready, and its
        // close callback starts the download.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("Rewared", "Loaded");

            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("Rewared", "opend");

            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("Rewared", "Started");

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("Rewared", "Closed");

                // onRewarded starts downloadVideo, which starts this animation; when it is not
                // running as the ad closes, the viewer gets the can't-download toast instead.
                if (!downloadingAnimation.isRunning()) {
                    Toast.makeText(VideoDetailActivity.this, MyApplication.strings.getString("cantDownloadMessage"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("Rewared", "rewared");
                downloadVideo();

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("Rewared", "Left");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.e("Rewared", "failed" + errorCode);
            }
        });
        // The rewarded ad is requested once, from onCreate, after its listener is set so load
        // results reach the log.
        loadRewardedAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad", "Loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad", "Failed" + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e("Ad", "Opened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Ad", "Left App");
            }

            @Override
            public void onAdClosed() {
                Log.e("Ad", "Closed");
                // An interstitial carries no reward, so the download starts whenever it closes,
                // however it was dismissed.
                downloadVideo();
            }
        });
        videoView = (VideoView) findViewById(R.id.video_detail_view);
        commentRecycler = (RecyclerView) findViewById(R.id.commentRecycler);
        // With nested scrolling off, the comment list moves with the surrounding scrolling layout
        // rather than scrolling on its own.
        commentRecycler.setNestedScrollingEnabled(false);
        likeButton = (ImageView) findViewById(R.id.likeButton);
        likeText = (AppCompatTextView) findViewById(R.id.likeText);
        commentButton = (ImageView) findViewById(R.id.commentButton);
        commentText = (AppCompatTextView) findViewById(R.id.commentText);
        whatsappButton = (ImageView) findViewById(R.id.whatsappButton);
        whatsappText = (AppCompatTextView) findViewById(R.id.whatsappText);
        downloadButton = (ImageView) findViewById(R.id.downloadButton);
        downloadText = (AppCompatTextView) findViewById(R.id.downloadText);
        viewsCountText = (AppCompatTextView) findViewById(R.id.numOfViews);
        captionText = (AppCompatTextView) findViewById(R.id.videoCaptionText);
        commentEditText = (AppCompatEditText) findViewById(R.id.commentEditText);
        commentEditText.setHint(MyApplication.strings.getString("comment_hint"));
        sendCommentButton = (AppCompatButton) findViewById(R.id.sendCommentButton);
        // The banner becomes visible only when the video ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hidden again on prepare and at the first rendered frame, so a replay after
                // completion hides the banner once more.
                bannerAd.setVisibility(View.GONE);
                mediaPlayer = mp;
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            bannerAd.setVisibility(View.GONE);
                        }
                        // Returning false reports the info event as unhandled.
                        return false;
                    }
                });
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentRecycler.setLayoutManager(layoutManager);
        // The first request uses the initial token and page 1. Later pages use the values stored
        // by onCommentsLoaded.
        commentLoader.loadComments(videoId, nextPageToken, nextPage);
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A nextPage of 0 from onCommentsLoaded stops further requests, so scrolling to
                // the end past the last page sends nothing.
                if (nextPage != 0)
                    commentLoader.loadComments(videoId, nextPageToken, nextPage);
            }
        };
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.addOnScrollListener(scrollListener);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_profile_placeholder);
        // Intent values fill the header at once; onUserDetailLoaded later replaces the image and
        // the name.
        Glide.with(this).load(userProfileImage).apply(options).into(profileImage);
        profileName.setText(userName);
        viewsCountText.setText(String.valueOf(seenCount));
        // Anchored to the container so its controls sit over the video; the container's touch
        // listener shows it.
        final MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoContainer);
        videoView.setMediaController(mediaController);
        // A push sends only videoId; onVideoLoaded then takes the url from the details.
        if (videoUrl != null) {
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            videoView.start();
        }
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        whatsappText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // The like toggles through the service, and onLikeChanged updates the icon and the count.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeVideo(videoId);
            }
        });
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeVideo(videoId);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the write permission both storage permissions are asked for, and the
                // answer comes back in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(VideoDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VideoDetailActivity.this, STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
                } else {
                    startDownload();
                }

            }
        });

        // Same permission check and the same path into startDownload as the download button.
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(VideoDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VideoDetailActivity.this, STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
                } else {

                    startDownload();
                }
            }
        });
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendingComment must be set before commentVideo, because onCommentPosted reads it to
                // build the local comment once the post succeeds.
                pendingComment = commentEditText.getText().toString().trim();
                commentEditText.clearComposingText();
                commentEditText.clearFocus();
                // An empty or blank text sends nothing, but the keyboard is still hidden.
                if (!TextUtils.isEmpty(pendingComment)) {
                    videoService.commentVideo(videoId, pendingComment);
                }
                hideKeyboard();
            }
        });

        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Send action is handled; returning false for others leaves the field's
                // default action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    pendingComment = commentEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(pendingComment)) {
                        videoService.commentVideo(videoId, pendingComment);
                    }
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });


        // Returning false leaves the touch unconsumed, so the views below still receive it.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mediaController.show();
                return false;
            }
        });

    }

    private void loadRewardedAd() {
        // The load result arrives in the rewarded listener set in onCreate.
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // An empty grantResults, as when the request is interrupted, counts as a refusal
                // and shows the permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Toast.makeText(this, MyApplication.strings.getString("writePermissionRequired"), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    // Shows a loaded ad first if there is one; the download starts from the ad's callbacks.
    private void startDownload() {
        // Rewarded takes priority over interstitial; with neither loaded the download starts at
        // once.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            downloadVideo();
        }
    }

    private void downloadVideo() {
        // The button shows the downloading animation until onFileDownloaded swaps in the finish
        // animation.
        downloadButton.setImageDrawable(downloadingAnimation);
        downloadingAnimation.start();

        Snackbar.make(coordinatorLayout, MyApplication.strings.getString("downloadingVideo"), Snackbar.LENGTH_SHORT).show();
        // The service downloads from videoUrl; completion arrives in onFileDownloaded with the
        // file's path and name.
        videoService.downloadVideo(videoUrl);
        Toast.makeText(this, MyApplication.strings.getString("downloadingVideo"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_detail_menu, menu);
        // Menu titles come from MyApplication.strings, like the rest of the screen's text.
        menu.findItem(R.id.shareVideo).setTitle(MyApplication.strings.getString("share_video"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.shareVideo) {
            String shareHeading = MyApplication.strings.getString("shareHeading");
            String promotionHeading = MyApplication.strings.getString("appPromotionHeading");
            // The message is the share heading, the uploader name, the video's preview link tagged
            // with the viewer's id, three line breaks, the promotion heading and the store link
            // with the viewer's id as referrer; shareToWhatsapp and shareFileToWhatsapp build the
            // same text.
            String videoLink = "http://videos.example/preview/" + videoId + "?utm_source%3Dusr_" + userSession.getId();
            String link = "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName() + "&referrer=utm_source%3Dusr_" + userSession.getId();
            String msg = shareHeading + userName + " " + videoLink + "\n\n\n" + promotionHeading + "  " + link;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            // The chooser lets the viewer pick any app; the share is recorded through videoService
            // as soon as the chooser opens, whether or not the viewer completes it.
            startActivity(Intent.createChooser(sendIntent, MyApplication.strings.getString("share_video")));
            videoService.shareVideo(videoId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVideoLoaded(VideoDetails item) {

        // Replaces the userId taken from the intent.
        userId=item.userId;
        // Playback starts here only when onCreate had no url to start with.
        if (videoUrl == null) {
            videoUrl = item.videoUrl;
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
        // The uploader's profile is loaded; onUserDetailLoaded then refreshes the header and the
        // friend button.
        userService.loadUserDetail(userId);
        isFriend = friendChecker.isFriend(item.userId);
        // On the viewer's own videos the add-friend button is hidden.
        if(userId.equals(userSession.getId())){
            addFriendButton.setVisibility(View.GONE);
        }else {
            addFriendButton.setVisibility(View.VISIBLE);
        }
        if (isFriend) {
            addFriendButton.setText(MyApplication.strings.getString("unFriend"));
            addFriendButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            addFriendButton.setPadding(15,10,15,10);
        } else {
            addFriendButton.setText(MyApplication.strings.getString("addFriend"));
            addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp,0,0,0);
            addFriendButton.setPadding(10,10,10,10);
            addFriendButton.setTextSize(10f);
        }
        viewsCountText.setText(String.valueOf(item.seens));
        // Each counter text is "<number>\n<label>", the form parseCount reads; raw numbers go in
        // here, so 2500 likes show as "2500" until a local change formats them as "2.5K".
        likeText.setText(String.valueOf(item.likes) + "\n" + MyApplication.strings.getString("Like"));
        commentText.setText(String.valueOf(item.comments) + "\n" + MyApplication.strings.getString("Comment"));
        downloadText.setText(String.valueOf(item.downloads) + "\n" + MyApplication.strings.getString("Download"));
        whatsappText.setText(String.valueOf(item.shares) + "\n" + MyApplication.strings.getString("whatsapp"));
        // Each tag becomes a clickable "#name " span followed by a space; a tap opens
        // VideoSearchActivity with the hashtag as the query and the tag's id. Everything is
        // appended to what captionText already holds.
        for (int i = 0; i < item.tags.size(); i++) {
            final CategoryItem category = item.tags.get(i);
            final String hashtag = "#" + category.getName() + " ";
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent videoSearch = new Intent(VideoDetailActivity.this, VideoSearchActivity.class);
                    videoSearch.setAction("OPEN_SEARCH");
                    videoSearch.putExtra("Search_Query", hashtag);
                    videoSearch.putExtra("id_to_search", category.getId());
                    startActivity(videoSearch);
                }
            };
            SpannableString spannableString = new SpannableString(hashtag);
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the spans receive taps.
            captionText.setMovementMethod(LinkMovementMethod.getInstance());
            captionText.append(spannableString);
            captionText.append(" ");
        }
        captionText.append("\n");
        profileName.setText(item.fullName);
        // Tags come first, then a line break, then the description.
        captionText.append(String.valueOf(item.description));
        if (item.isLiked) {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_hand_symbol_active));
        } else {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_inactive1));
        }
        // Download state is read from disk: the file name is the url's text after its last slash,
        // so a url ending in "/clip.mp4" is looked up as clip.mp4 in the TubeIndia folder of
        // external storage. An existing file disables both download controls.
        String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
        File videoFile = new File(downloadDir, fileName);
        if (videoFile.exists()) {
            downloadButton.setImageDrawable(downloadFinishAnimation);
            downloadButton.setClickable(false);
            downloadText.setClickable(false);
        } else {
            // A missing file shows the plain icon and makes both controls clickable again.
            downloadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            downloadButton.setClickable(true);
            downloadText.setClickable(true);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus may already be cleared, so fall back to the comment field's window
        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            focusedView = commentEditText;
        }
        // HIDE_NOT_ALWAYS leaves a keyboard open when the user opened it explicitly.
        inputManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void likeVideo(String videoId) {
        videoService.likeVideo(videoId);
    }

    private void showShareDialog() {
        // The array order sets the indices the click handler checks.
        IndexedLabel[] label = new IndexedLabel[]{new IndexedLabel(R.drawable.ic_play_icon, MyApplication.strings.getString("videoFileShare")), new IndexedLabel(R.drawable.link, MyApplication.strings.getString("videoLinkShare"))};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new DialogItemAdapter(this, 0, label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the file entry and 1 is the link entry, in the order of the label
                // array. A file share downloads first, and onFileDownloaded then sends the file.
                if (which == 0) {
                    shareToWhatsappAfterDownload = true;
                    // This download skips the ad path and the downloading animation; only the
                    // toast marks it until onFileDownloaded runs.
                    videoService.downloadVideo(videoUrl);
                    Toast.makeText(VideoDetailActivity.this, MyApplication.strings.getString("downloadingVideoMessage"), Toast.LENGTH_SHORT).show();
                } else {
                    shareToWhatsapp();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void shareToWhatsapp() {
        String shareHeading = MyApplication.strings.getString("shareHeading");
        String promotionHeading = MyApplication.strings.getString("appPromotionHeading");
        String videoLink = "http://videos.example/preview/" + videoId + "?utm_source%3Dusr_" + userSession.getId();
        String link = "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName() + "&referrer=utm_source%3Dusr_" + userSession.getId();
        String msg = shareHeading + userName + " " + videoLink + "\n\n\n" + promotionHeading + "  " + link;
        Intent sendIntent = new Intent();
        // setPackage limits the send to that one package, with no chooser; the share is recorded
        // right after startActivity.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        videoService.shareVideo(videoId);
    }

    private void shareFileToWhatsapp(String videoFilePath) {
        // The authority string must match the FileProvider declared for the app. It is repeated in
        // onFileDownloaded and openDownloadedVideo.
        Uri uri = FileProvider.getUriForFile(this,
                "tube.india.video.chat.status.provider",
                new File(videoFilePath));
        String shareHeading = MyApplication.strings.getString("shareHeading");
        String promotionHeading = MyApplication.strings.getString("appPromotionHeading");
        String videoLink = "http://videos.example/preview/" + videoId + "?utm_source%3Dusr_" + userSession.getId();
        String link = "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName() + "&referrer=utm_source%3Dusr_" + userSession.getId();
        String msg = shareHeading + userName + " " + videoLink + "\n\n\n" + promotionHeading + "  " + link;
        Intent sendIntent = new Intent();
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setAction(Intent.ACTION_SEND);
        // The file goes as EXTRA_STREAM and the message as EXTRA_TEXT, under a generic video type.
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("video/*");
        startActivity(sendIntent);
        videoService.shareVideo(videoId);
    }

    @Override
    public void onLikeChanged(boolean isLiked) {
        // Both branches recompute the count from the shown text, not from a field; "12\nLike"
        // gives 13 when liked and 11 when unliked.
        if (isLiked) {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_hand_symbol_active));
            int likeCount = parseCountPlusOne(likeText.getText().toString());
            likeText.setText(formatCount(likeCount, MyApplication.strings.getString("Like")));
        } else {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_inactive1));
            int likeCount = parseCountMinusOne(likeText.getText().toString());
            likeText.setText(formatCount(likeCount, MyApplication.strings.getString("Like")));
        }
    }

    @Override
    public void onVideoShared(boolean isShared) {
        // Crossing the threshold changes the form: "1000\n…" gives 1001, which formatCount shows
        // as "1K".
        int shareCount = parseCountPlusOne(whatsappText.getText().toString());
        whatsappText.setText(formatCount(shareCount, MyApplication.strings.getString("whatsapp")));
    }

    @Override
    public void onCommentPosted() {
        // The count goes up by one here, but the next onCommentsLoaded rewrites it from the
        // adapter's commentCount.
        int commentCount = parseCountPlusOne(commentText.getText().toString());
        commentText.setText(formatCount(commentCount, MyApplication.strings.getString("Comment")));
        commentEditText.setText("");
        // The time is in seconds since the epoch, the milliseconds divided by 1000; author fields
        // come from the stored session.
        Opinion comment = new Opinion(Calendar.getInstance().getTimeInMillis() / 1000, userSession.getId(), pendingComment, userSession.getFullName(), userSession.getUserName(),userSession.getImageUrl());
        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
        // Scrolls to the first position of the list.
        commentRecycler.smoothScrollToPosition(0);
    }

    @Override
    public void onCommentsLoaded(CommentPage commentPage) {
        // Each page replaces the paging state and adds its comments to those the adapter already
        // holds.
        nextPage = commentPage.nextPage;
        nextPageToken = commentPage.lastComment;
        commentAdapter.addComments(commentPage.comments);
        commentAdapter.notifyDataSetChanged();
        commentText.setText(String.valueOf(commentAdapter.commentCount) + "\n" + MyApplication.strings.getString("Comment"));
    }

    @Override
    public void onFileDownloaded(final String filePath, String fileName) {
        // The download is recorded through the service, and the download count goes up by one from
        // its shown text.
        videoService.markDownloaded(videoId);
        int downloadCount = parseCountPlusOne(downloadText.getText().toString());
        downloadText.setText(formatCount(downloadCount, MyApplication.strings.getString("Download")));
        downloadButton.setImageDrawable(downloadFinishAnimation);
        downloadFinishAnimation.start();
        Snackbar.make(coordinatorLayout, MyApplication.strings.getString("videoDownloaded"), Snackbar.LENGTH_SHORT)
                .setAction(MyApplication.strings.getString("VIEW"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownloadedVideo(filePath);
                    }
                }).show();
        Toast.makeText(this, MyApplication.strings.getString("videoDownloaded"), Toast.LENGTH_SHORT).show();
        if (shareToWhatsappAfterDownload) {
            // The flag is cleared before the share, so a later download isn't shared too.
            shareToWhatsappAfterDownload = false;
            shareFileToWhatsapp(filePath);
        }
        File file = new File(filePath);
        Uri fileUri = Uri.fromFile(file);
        // The broadcast asks the media scanner to index the new file so it shows up in gallery
        // apps. The scanner takes only file URIs.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void openDownloadedVideo(String filePath) {
        // Same provider authority as shareFileToWhatsapp; FLAG_GRANT_READ_URI_PERMISSION lets the
        // chosen player read the content URI.
        Uri uri = FileProvider.getUriForFile(this,
                "tube.india.video.chat.status.provider",
                new File(filePath));
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, "video/*");
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(viewIntent, MyApplication.strings.getString("checkoutVideo")));
    }

    @Override
    public void onFriendChanged(boolean isFriend) {
        // The service's answer replaces the local state; the text size set in onVideoLoaded isn't
        // touched here.
        this.isFriend = isFriend;
        if (isFriend) {
            addFriendButton.setText(MyApplication.strings.getString("unFriend"));
            addFriendButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            addFriendButton.setPadding(15,10,15,10);
        } else {
            addFriendButton.setText(MyApplication.strings.getString("addFriend"));
            addFriendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp,0,0,0);
            addFriendButton.setPadding(10,10,10,10);
        }

    }

    @Override
    public void onUserDetailLoaded(UserProfile item) {
        // The friend state comes from local FriendsPrefs, and the button is updated to match.
        // Unlike onVideoLoaded, the icon and padding stay unchanged.
        isFriend = friendChecker.isFriend(item.id);
        // The loaded profile's id replaces userId, so later profile taps and friend changes use
        // it.
        userId=item.id;
        if(userId.equals(userSession.getId())){
            addFriendButton.setVisibility(View.GONE);
        }else {
            addFriendButton.setVisibility(View.VISIBLE);
        }
        if (isFriend) {
            addFriendButton.setText(MyApplication.strings.getString("unFriend"));
        } else {
            addFriendButton.setText(MyApplication.strings.getString("addFriend"));
        }
        userProfileImage = item.imageUrl;
        userName = item.fullName;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_profile_placeholder);
        // Glide is given the application context here, so the load isn't tied to this activity's
        // lifecycle.
        Glide.with(MyApplication.getAppContext()).load(userProfileImage).apply(options).into(profileImage);
        profileName.setText(userName);
    }

    @Override
    public void onUserLoaded(UserProfile item) {

    }

    @Override
    public void onUserUpdated(UserProfile item, int friendsCount, int seenCount) {

    }

    @Override
    public void onVideosLoaded(VideoPage videoPage) {

    }


    /**
     * Reads the count before the line break, with formatCount's K or M suffix. Example: "12\nLike"
     * gives 12 and returns 13; "2.5K\nLike" gives 2500 and returns 2501.
     */
    public int parseCountPlusOne(String countText) {
        // parseCount reads the shown number; this only adds one to it.
        int plusOneCount = parseCount(countText);
        plusOneCount++;
        return plusOneCount;
    }

    public int parseCountMinusOne(String countText) {
        // There is no lower bound: "0\nLike" returns -1.
        int minusOneCount = parseCount(countText);
        minusOneCount--;
        return minusOneCount;
    }

    private int parseCount(String countText) {
        // Only the text before the first line break counts, and text with no break is read whole;
        // if what remains after removing K and M isn't a number, Double.parseDouble throws
        // NumberFormatException.
        String number = countText.split("\n")[0];
        // "M" scales by 1000000, "K" by 1000, anything else by 1; the result is rounded, so a
        // count shown as "1.5M" reads back as 1500000 whatever its exact value was.
        int scale = number.endsWith("M") ? 1000000 : number.endsWith("K") ? 1000 : 1;
        return (int) Math.round(Double.parseDouble(number.replaceAll("[KM]", "")) * scale);
    }

    /**
     * Counts above 1000000 are divided by 1000000 and get "M". Counts above 1000 are divided by 1000
     * and get "K". Both use at most one decimal. Examples: 1500000 gives "1.5M", 2500 gives "2.5K",
     * 3000 gives "3K", and 1000 stays "1000" because the tests are strict.
     */
    public String formatCount(int count, String label) {
        // The comparison is strict, so 1000000 itself falls to the K branch and gives "1000K".
        if (count > 1000000) {
            Double millions = Double.valueOf(count) / 1000000;
            // DecimalFormat rounds half-even by default: 1250000 gives 1.25, shown as "1.2M".
            return new DecimalFormat("###.#").format(millions) + "M\n" + label;
        } else {
            if (count > 1000) {

                Double thousands = Double.valueOf(count) / 1000;
                // 999999 gives 999.999, which rounds to "1000K"; parseCount reads that back as
                // 1000000.
                return new DecimalFormat("###.#").format(thousands) + "K\n" + label;
            } else {
                // Counts up to and including 1000, and any negative count, are shown as plain
                // integers.
                return String.valueOf(count) + "\n" + label;
            }
        }
    }
}
