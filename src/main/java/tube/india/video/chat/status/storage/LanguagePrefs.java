package tube.india.video.chat.status.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

import tube.india.video.chat.status.Util.MyApplication;

/**
 * Holds the selected language code and a code-to-name table in the same preferences file.
 */
public class LanguagePrefs {

    public Context context = MyApplication.getAppContext();

    private final SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_", 0);

    public String getSelectedLanguageCode() {
        // Falls back to "en" until a code is saved.
        return prefs.getString("selectedLanguageCode", "en");
    }

    public void setSelectedLanguageCode(String languageCode) {
        prefs.edit().putString("selectedLanguageCode", languageCode).apply();
    }

    public void saveLanguages(Set<Map.Entry<String, JsonElement>> entries) {
        for (Map.Entry<String, JsonElement> entry: entries) {
            // Codes share a file with "selectedLanguageCode", so a code with that exact key would
            // overwrite the selection.
            prefs.edit().putString(entry.getKey(), entry.getValue().getAsString()).apply();
        }
    }

    public String getLanguageName(String languageCode) {
        // Returns "no string" for a code that was never saved.
        return prefs.getString(languageCode, "no string");
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
