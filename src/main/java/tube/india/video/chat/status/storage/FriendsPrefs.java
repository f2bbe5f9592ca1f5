/*
 * Keeps friend ids in the FRIENDS_ preferences file, each stored under its own id as both key and
 * value.
 */
package tube.india.video.chat.status.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import tube.india.video.chat.status.Util.MyApplication;

public class FriendsPrefs {

    public Context context = MyApplication.getAppContext();

    private final SharedPreferences prefs = context.getSharedPreferences("FRIENDS_", Context.MODE_PRIVATE);

    public boolean isFriend(String userId) {
        // A stored id always contains itself, so any saved id yields true.
        return prefs.getString(userId, "NO_SUCH_FRIEND").contains(userId);
    }

    public void removeFriend(String userId) {
        prefs.edit().remove(userId).apply();
    }

    public void addFriend(String id) {
        prefs.edit().putString(id, id).apply();
    }

    /**
     * Adds each element's string form without clearing earlier entries, so old ids stay until
     * removeFriend.
     */
    public void saveFriends(JsonArray friends) {
        for (JsonElement friend: friends) {
            prefs.edit().putString(friend.getAsString(), friend.getAsString()).apply();
        }
    }
}
