/*
 * Holds the user profile sent by the server, filled by Gson: token, names, gender, image URL, id
 * and four counters. UserPrefs.saveUser copies all of it into preferences except fans and views.
 * isLoggedIn ignores these fields and asks the stored onboarding step instead.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tube.india.video.chat.status.storage.UserPrefs;

public class UserProfile implements Serializable {

    @SerializedName("apiToken")@Expose public String apiToken;
    @SerializedName("fullName")@Expose public String fullName;
    @SerializedName("gender")@Expose public String gender;
    @SerializedName("userName")@Expose public String userName;
    @SerializedName("imageUrl")@Expose public String imageUrl;
    @SerializedName("id")@Expose public String id;

    @SerializedName("seens")@Expose public int seens;
    @SerializedName("friends")@Expose public int friends;
    @SerializedName("fans")@Expose public int fans;
    @SerializedName("views")@Expose public int views;

    public int getSeens() {
        return seens;
    }

    public int getFriends() {
        return friends;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a fresh UserPrefs and returns true when any onboarding step is stored; -1 is only the
     * absent-key default. Every instance answers the same, since the check reads shared
     * preferences, not this object.
     */
    public boolean isLoggedIn() {
        UserPrefs userPrefs = new UserPrefs();
        return userPrefs.getOnboardingStep() != -1;
    }
}
