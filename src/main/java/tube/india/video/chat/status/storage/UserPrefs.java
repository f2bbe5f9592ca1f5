/*
 * Reads and writes the signed-in user's data in the USER_ preferences file: onboarding step, id,
 * token, names, gender, image URL, counters, FCM id and UTM source. saveUser writes a whole
 * UserProfile at once, each setter changes one key, and the getters return an empty string or zero
 * until something is stored.
 */
package tube.india.video.chat.status.storage;

import android.content.Context;
import android.content.SharedPreferences;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.models.UserProfile;

public class UserPrefs {

    public Context context = MyApplication.getAppContext();

    private final SharedPreferences prefs = context.getSharedPreferences("USER_", Context.MODE_PRIVATE);

    /**
     * -1 is the absent-key default; UserProfile.isLoggedIn treats any other value as signed in,
     * and saveUser stores 1.
     */
    public int getOnboardingStep() {
        return prefs.getInt("onboardingStep", -1);
    }

    public void setOnboardingStep(int onboardingStep) {
        prefs.edit().putInt("onboardingStep", onboardingStep).apply();
    }

    /**
     * Looks the same USER_ file up again instead of using prefs; the value already carries the
     * Bearer prefix added by saveUser, or is empty when no user was saved.
     */
    public String getApiToken() {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_", Context.MODE_PRIVATE);
        return sharedPreferences.getString("api_token", "");
    }

    public String getId() {
        return prefs.getString("id", "");
    }

    public String getFullName() {
        return prefs.getString("fullName", "");
    }

    public void setFullName(String fullName) {
        prefs.edit().putString("fullName", fullName).apply();
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString("userName", userName).apply();
    }

    public int getSeens() {
        return prefs.getInt("seens", 0);
    }

    public int getFriends() {
        return prefs.getInt("friends", 0);
    }

    public String getGender() {
        return prefs.getString("gender", "");
    }

    public void setGender(String gender) {
        prefs.edit().putString("gender", gender).apply();
    }

    public String getImageUrl() {
        return prefs.getString("imageUrl", "");
    }

    public void setImageUrl(String imageUrl) {
        prefs.edit().putString("imageUrl", imageUrl).apply();
    }

    public void setFcmId(String fcmId) {
        prefs.edit().putString("fcmId", fcmId).apply();
    }

    /**
     * All keys go into one editor with one apply, so they are written together; token abc is
     * stored as "Bearer abc", and fans and views are not kept.
     */
    public void saveUser(UserProfile user) {
        prefs.edit()
                .putString("id", user.getId())
                .putString("userName", user.getUserName())
                .putString("fullName", user.getFullName())
                .putString("imageUrl", user.getImageUrl())
                .putString("api_token", "Bearer " + user.getApiToken())
                .putString("gender", user.getGender())
                .putInt("seens", user.getSeens())
                .putInt("friends", user.getFriends())
                .putInt("onboardingStep", 1).apply();

    }

    public String getUtmSource() {
        return prefs.getString("utmSource", "");
    }

    public void setUtmSource(String utmSource) {
        prefs.edit().putString("utmSource", utmSource).apply();
    }
}
