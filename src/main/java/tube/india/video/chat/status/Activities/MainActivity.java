/*
 * Routes app launch: a stored onboarding step other than -1 goes straight to HomeActivity;
 * otherwise the "eng" strings are loaded, location permission is requested, and the user passes
 * through ChooseLanguageActivity to LoginActivity. Request codes 1 and 1352 tie the permission
 * callback and the language screen's return to the next step.
 */
package tube.india.video.chat.status.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.storage.UserPrefs;

public class MainActivity extends AppCompatActivity {
    /**
     * Both location permissions are requested together, though onCreate checks only fine location
     * before asking.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    FrameLayout mainFrame;
    UserPrefs userPrefs = new UserPrefs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (userPrefs.getOnboardingStep() != -1) {
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            LanguageService languageService = new LanguageService();
            languageService.loadStrings("eng");


            mainFrame = findViewById(R.id.MainActivityFrame);

            // If fine location is already granted the language screen opens at once; otherwise it
            // opens only after the permission callback reports a grant.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        LOCATION_PERMISSIONS,
                        1);

            } else {
                Intent intent = new Intent(MainActivity.this, ChooseLanguageActivity.class);
                startActivityForResult(intent, 1352);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, fine location, is checked; a denial or an empty result
                // from a dismissed request leaves the user on this screen with nothing started.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MainActivity.this, ChooseLanguageActivity.class);
                    startActivityForResult(intent, 1352);
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the language screen, whatever its result code, continues to login and
        // closes this activity.
        if (requestCode == 1352) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }
}
