/*
 * Handles a broadcast carrying a "referrer" extra and takes the value of its first parameter as
 * the UTM source. The value is stored in UserPrefs and, when a user is logged in and it is not
 * blank, also sent to the server through UserService. A malformed referrer is caught and logged,
 * and nothing is stored for it.
 */
package tube.india.video.chat.status.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.UserPrefs;

public class UtmSevice extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        String params="";
        try {
            if (intent.getStringExtra("referrer") != null) {
                params = extras.getString("referrer");
                try {
                    // The referrer may be URL-encoded ("%3D", "%26") or plain ("=")
                    String[] args = params.split("%3D");

                    // Example: "utm_source%3Dabc%26utm_medium%3Dx" splits on "%3D" into three
                    // parts, and args[1] is "abc%26utm_medium", which the next step cuts to "abc".
                    // A plain "utm_source=abc&x=y" yields a single part from the first split, so
                    // it is split on "=" instead.
                    if (args.length < 2) {
                        args = params.split("=");
                    }
                    try {
                        // The value ends at the first "%26" or "&". A referrer without "=" throws
                        // here, and nothing is stored.
                        String utmSource = args[1].split("%26|&")[0];
                        UserPrefs prefs = new UserPrefs();
                        prefs.setUtmSource(utmSource);
                        UserProfile profile = new UserProfile();
                        // The value is stored even when it is blank or no user is logged in. Only
                        // the server update depends on these two checks.
                        if (profile.isLoggedIn() && !utmSource.trim().isEmpty()) {
                            UserService userService = new UserService();
                            userService.updateUtmSource(context, utmSource);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {

                        e.printStackTrace();
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();

                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
