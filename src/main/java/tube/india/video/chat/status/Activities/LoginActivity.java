/*
 * Signs a user in through one of three providers (phone number via Account Kit, Google or
 * Facebook) and registers the result with the app's user service. Each button starts a provider
 * flow: the phone and Google flows launch activities under request codes 456 and 46, which
 * onActivityResult matches, while Facebook results pass through the CallbackManager to a callback
 * registered in signInWithFacebook. Every successful path gathers a platform id, profile fields,
 * the device id and a platform token, then hands them to registerUser, which adds the tracked
 * location. The UserService gets this activity as its UserListener, and onUserLoaded marks
 * onboarding and moves on to the home screen.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.LocationTracker;
import tube.india.video.chat.status.Services.UserService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.UserPrefs;

public class LoginActivity extends AppCompatActivity implements UserListener {
    /**
     * Built in onCreate with this activity as its listener, so user callbacks arrive in the
     * UserListener methods at the end of the class.
     */
    UserService loginService;
    //UI Components
    ConstraintLayout mainContainer;
    AppCompatButton loginPhoneButton;
    FrameLayout googleLoginButton, facebookLoginButton;
    AppCompatTextView disclaimerTextView, loginTextView, loginMessageTextView, orTextView, googleTextView, faceBookTextView;
    /**
     * Receives Facebook login results forwarded from onActivityResult; onCreate creates it before
     * any button can trigger signInWithFacebook.
     */
    CallbackManager callbackManager;
    GoogleSignInOptions googleSignInOptions;

    /**
     * Static, so one client outlives this activity instance; signInWithGoogle builds it only while
     * it is null and reuses it afterwards.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Read when registerUser runs, for the latitude and longitude sent with the user.
     */
    LocationTracker locationTracker;
    /**
     * Holds the onboarding step and the stored utm source used once the user is loaded.
     */
    UserPrefs session = new UserPrefs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginService = new UserService(this);
        locationTracker = new LocationTracker(this);
        mainContainer = findViewById(R.id.mainContainer);
        googleLoginButton = findViewById(R.id.googleLogin);
        facebookLoginButton = findViewById(R.id.facebookLogin);
        disclaimerTextView = findViewById(R.id.disclaimerTextView);
        loginPhoneButton = findViewById(R.id.loginPhone);
        // All visible texts are looked up by key in MyApplication.strings rather than in Android
        // string resources.
        loginPhoneButton.setText(MyApplication.strings.getString("LoginUsingPhone"));
        loginTextView = findViewById(R.id.loginText);
        loginTextView.setText(MyApplication.strings.getString("loginText"));
        loginMessageTextView = findViewById(R.id.loginMessage);
        loginMessageTextView.setText(MyApplication.strings.getString("loginDescriptionText"));
        orTextView = findViewById(R.id.orText);
        orTextView.setText(MyApplication.strings.getString("or"));
        faceBookTextView = findViewById(R.id.faceBookTextView);
        faceBookTextView.setText(MyApplication.strings.getString("facebookButton"));
        googleTextView = findViewById(R.id.googleTextView);
        googleTextView.setText(MyApplication.strings.getString("googleButton"));
        callbackManager = CallbackManager.Factory.create();
        String termsOfServices = MyApplication.strings.getString("termsofuse");
        String privacy = MyApplication.strings.getString("Privacy");
        String disclaimerText = MyApplication.strings.getString("disclaimer");
        RequestOptions requestOptions = new RequestOptions();
        // Sizes the background to the window's decor view and center-crops it to fill that box.
        requestOptions.override(this.getWindow().getDecorView().getWidth(), this.getWindow().getDecorView().getHeight());
        requestOptions.centerCrop();
        // Loads the background asynchronously and sets it on the container once ready, since a
        // ConstraintLayout cannot be a Glide image target directly.
        Glide.with(this)
                .asDrawable()
                .load(R.mipmap.background)
                .apply(requestOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        mainContainer.setBackground(drawable);
                    }

                });
        // Opens WebViewActivity with the terms address and title passed as extras; the privacy
        // span below does the same for the privacy page.
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://site.example/terms");
                intent.putExtra("titleText", "Terms of Use");
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://site.example/privacy");
                intent.putExtra("titleText", "Privacy Policy");
                startActivity(intent);
            }
        };
        SpannableString ss = new SpannableString(disclaimerText);
        ss.setSpan(clickableSpanTerms, disclaimerText.indexOf(termsOfServices), disclaimerText.indexOf(termsOfServices) + termsOfServices.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPrivacy, disclaimerText.indexOf(privacy), disclaimerText.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        disclaimerTextView.setText(ss);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        loginPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithPhone();
            }
        });

        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithFacebook();
            }
        });
    }

    public void signInWithGoogle() {
        // Requests an ID token for the web client id, which loginWithGoogleAccount later sends as
        // the platform token, plus email, profile and a birthday read scope.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestScopes(new Scope("https://www.googleapis.com/auth/user.birthday.read"))
                .requestEmail()
                .requestProfile()
                .build();
        // The auto-managed client connects and disconnects with this activity's lifecycle; a
        // connection failure only shows a toast.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Toast.makeText(LoginActivity.this, "Connection to Google Failed,Try again Later", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }
        // The result comes back to onActivityResult under request code 46.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 46);
    }

    public void signInWithFacebook() {
        // Registers the callback on the shared LoginManager each time the button is pressed;
        // success hands the access token to loginWithFacebookToken, while cancel and error are
        // only logged.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.e("Inside", "On Cancel Login Manager");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("Inside", "On Error Login Manager ");
                Log.e("Facebook Error", exception.toString());
            }
        });
        // Starts the Facebook login; its result returns through onActivityResult, which must pass
        // it to callbackManager for the callback above to run.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_gender"));

    }

    private void loginWithFacebookToken(final AccessToken accessToken) {
        // Fetches the user's own graph object; id, name, gender and email are all read with
        // getString, so a response lacking any one of them throws JSONException, the stack trace
        // is printed and no user is registered.
        final GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject jsonObject = response.getJSONObject();
                try {
                    String facebookId = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String gender = jsonObject.getString("gender");
                    String email = jsonObject.getString("email");
                    // The profile image address is built from the graph id, asking for the large
                    // picture, rather than taken from the returned picture field.
                    String profileImage = "https://graph.facebook.com/" +
                            jsonObject.getString("id") + "/picture?type=large";
                    String deviceId = MyApplication.strings.getDeviceId();
                    String facebookToken = accessToken.getToken();
                    registerUser("facebook", facebookId, name, gender, email, profileImage, deviceId, facebookToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle bundle = new Bundle();
        // Restricts the graph response to the fields the callback reads.
        bundle.putString("fields", "id,name,gender,email,picture");
        graphRequest.setParameters(bundle);
        // Runs asynchronously; registration happens later, in onCompleted.
        graphRequest.executeAsync();
    }

    public void signInWithPhone() {
        // Configures phone login with the TOKEN response type, so a successful result carries an
        // access token rather than only an authorization code.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        // Matched by request code 456 in onActivityResult.
        startActivityForResult(intent, 456);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) { // confirm that this response matches your request
            // Reads the Account Kit result from its fixed extra key.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            if (loginResult.getError() != null) {
                loginResult.getError().getErrorType().getMessage();
            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    String mobileAccessToken = "Mobile Access Token" + loginResult.getAccessToken().getAccountId();
                    String accessToken = loginResult.getAccessToken().getToken();
                    // Only a successful, uncancelled login that carries an access token continues
                    // to registration.
                    loginWithPhoneToken(accessToken);
                } else {
                    final String accountKitCode = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }
            }

        } else if (requestCode == 46) {
            // A failed or cancelled Google sign-in shows a toast and registers nothing.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                loginWithGoogleAccount(acct);
            } else {
                Toast.makeText(MyApplication.getAppContext(), "Google Sign In Failed", Toast.LENGTH_SHORT).show();
            }

        }

        // Called for every request code, so Facebook login results, which use the SDK's own
        // request code, reach the callback registered in signInWithFacebook.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    private void loginWithPhoneToken(final String accessToken) {
        // Looks up the current Account Kit account asynchronously, using the session created by
        // the phone login that just finished.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                // The raw phone number serves as the platform id; name, gender, email and image
                // are sent empty because phone login supplies none of them.
                String id = account.getPhoneNumber().getRawPhoneNumber();
                String name = "";
                String gender = "";
                String email = "";
                String imageURL = "";
                String deviceId = MyApplication.strings.getDeviceId();
                registerUser("phone", id, name, gender, email, imageURL, deviceId, accessToken);
            }

            @Override
            public void onError(AccountKitError accountKitError) {
                Log.e("AccountKitError", accountKitError.toString());
            }
        });
    }

    /**
     * Maps a signed-in Google account to registration fields; gender is sent empty and the ID
     * token requested in signInWithGoogle becomes the platform token.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        String name = account.getDisplayName();
        String email = account.getEmail();
        String imageUrl = account.getPhotoUrl().toString();
        String googleId = account.getId();
        String deviceId = MyApplication.strings.getDeviceId();
        String googleToken = account.getIdToken();
        registerUser("google", googleId, name, "", email, imageUrl, deviceId, googleToken);
    }

    /**
     * Common sink for all three providers: the platform string names the provider, and latitude
     * and longitude are read from the tracker at the moment of the call.
     */
    private void registerUser(String platform, String platformId, String name, String gender, String email, String profileImageUrl, String deviceId, String platformToken) {
        loginService.postUser(MyApplication.getAppContext(), platformId, platform, name, gender, email, profileImageUrl, deviceId, locationTracker.getLatitude(), locationTracker.getLongitude(), platformToken);
    }

    @Override
    public void onUserLoaded(UserProfile user) {
        if (!session.getUtmSource().trim().isEmpty()) {
            loginService.updateUtmSource(this, session.getUtmSource());
        }
        Toast.makeText(this, MyApplication.strings.getString("WELCOME"), Toast.LENGTH_SHORT).show();
        loginService.loadFriends();
        // Any step other than -1 makes MainActivity skip onboarding on later launches and go
        // straight to HomeActivity.
        session.setOnboardingStep(1);
        Intent homeActivityIntent = new Intent(this, HomeActivity.class);
        startActivity(homeActivityIntent);
        // finish removes login from the back stack, so pressing back on the home screen does not
        // return here.
        finish();
    }

    @Override
    public void onUserUpdated(UserProfile user, int friendsCount, int seenCount) {

    }

    @Override
    public void onUserDetailLoaded(UserProfile user) {

    }

    @Override
    public void onFriendChanged(boolean isFriend) {

    }

}
