package tube.india.video.chat.status.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

import tube.india.video.chat.status.Util.MyApplication;

/**
 * Holds the selected language code and the app's strings (key to text) in the same preferences file.
 */
public class LanguagePrefs {

    public Context context = MyApplication.getAppContext();

    private final SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_", Context.MODE_PRIVATE);

    public String getSelectedLanguageCode() {
        // Falls back to "en" until a code is saved.
        return prefs.getString("selectedLanguageCode", "en");
    }

    public void setSelectedLanguageCode(String languageCode) {
        prefs.edit().putString("selectedLanguageCode", languageCode).apply();
    }

    public void saveStrings(Set<Map.Entry<String, JsonElement>> entries) {
        for (Map.Entry<String, JsonElement> entry: entries) {
            // Strings share a file with "selectedLanguageCode", so a string with that exact key
            // would overwrite the selection.
            prefs.edit().putString(entry.getKey(), entry.getValue().getAsString()).apply();
        }
    }

    public String getString(String key) {
        // Returns "no string" for a key that was never saved.
        return prefs.getString(key, "no string");
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
