/*
 * Sets up process-wide static state when the application starts: the application context, the
 * localized strings, the SDKs, the FFmpeg manager and the tag list. Other classes read these
 * statics directly. For example, DownloadVideoTask uses strings, getAppContext(), ffmpegManager
 * and ffmpegLoaded, so they are null until onCreate has run. FFmpeg loading and tag loading both
 * finish later through listeners.
 */
package tube.india.video.chat.status.Util;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import tube.india.video.chat.status.Services.FFmpegLinks;
import tube.india.video.chat.status.Services.TagService;
import tube.india.video.chat.status.ffmpeg.FFmpegManager;
import tube.india.video.chat.status.ffmpeg.FFmpegListener;
import tube.india.video.chat.status.errors.ValidationException;
import tube.india.video.chat.status.listeners.CategoryListListener;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.storage.LanguagePrefs;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate. DownloadVideoTask calls load on it again after a download with no
     * callback.
     */
    public static FFmpegManager ffmpegManager;
    /**
     * Written by the load listeners here and in DownloadVideoTask. It stays false until a load
     * reports success.
     */
    public static boolean ffmpegLoaded = false;

    public static LanguagePrefs strings;
    /**
     * Stays null until TagService calls onCategoriesLoaded. Readers must handle null before then.
     */
    public static ArrayList<CategoryItem> tags ;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each call swaps in a new list reference when its listener fires. It does not merge with the
     * old list.
     */
    public static void loadTags(){
       new TagService(new CategoryListListener() {
           @Override
           public void onCategoriesLoaded(ArrayList<CategoryItem> tagList) {
               tags = tagList;
           }
       }).loadTags();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is assigned before anything that calls getAppContext().
        appContext = getApplicationContext();
        // strings is assigned early because other classes read it for titles and messages.
        strings = new LanguagePrefs();
        AccountKit.initialize(appContext);
        FacebookSdk.sdkInitialize(appContext);
        MobileAds.initialize(appContext,"ca-app-pub-3940256099942544~3347511713" );
        MobileAds.initialize(appContext,"ca-app-pub-0000000000000000~0000000000" );
        ffmpegManager = FFmpegManager.getInstance(appContext);
        try {
            ffmpegManager.load(new FFmpegListener() {
                @Override
                public void onStart() {
                    Log.e("FFmpeg","Load Start");
                }

                @Override
                public void onFailure() {
                    Log.e("FFmpeg","Load Failed");
                    ffmpegLoaded = false;
                    // The binary is absent: fetch it; DownloadVideoTask then loads again.
                    FFmpegLinks.download(appContext);
                }

                @Override
                public void onSuccess() {
                    Log.e("FFmpeg","Load Success");
                    ffmpegLoaded = true;

                }

                @Override
                public void onFinish() {
                    Log.e("FFmpeg","Load Finish");

                }
            });
        } catch (ValidationException e) {
            // The exception is only logged, so ffmpegLoaded stays false and no download is
            // started.
            Log.e("FFmpeg",e.getMessage());
        }
        // Runs last. tags is set only when the listener is called.
        loadTags();
    }
}
