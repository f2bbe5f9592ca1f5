/*
 * Builds a settings list of six fixed rows: cache size with a clear button, a language setting,
 * three link rows and a logout button. getItemViewType maps each position to a layout type for
 * onCreateViewHolder, but onBindViewHolder switches on the position itself. The two mappings must
 * stay in step, or the casts to holder classes fail. The cache row relies on the shared fields
 * cacheSize and sizeText. updateCacheSize walks the app cache directory, directorySize adds into
 * cacheSize as it recurses, and clearCache deletes entries and then recomputes the text.
 */
package tube.india.video.chat.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.File;

import tube.india.video.chat.status.Activities.ChooseLanguageActivity;
import tube.india.video.chat.status.Activities.LoginActivity;
import tube.india.video.chat.status.Activities.ReportProblemActivity;
import tube.india.video.chat.status.Activities.SettingsActivity;
import tube.india.video.chat.status.Activities.TermsOfUseAndPrivcyActivity;
import tube.india.video.chat.status.Activities.WebViewActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.storage.UserPrefs;
import tube.india.video.chat.status.viewholder.AppSettingHolder;
import tube.india.video.chat.status.viewholder.CacheHolder;
import tube.india.video.chat.status.viewholder.LogoutHolder;
import tube.india.video.chat.status.viewholder.UserInteractionHolder;

public class CacheSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Text shown on the cache row, such as "3MB", "512KB" or "800B". It changes only when
     * updateCacheSize runs.
     */
    private String sizeText;
    /**
     * Running byte total, reset by updateCacheSize and increased by directorySize as it recurses.
     * It is complete only once updateCacheSize returns.
     */
    private long cacheSize;
    private long sizeKb;
    private long sizeMb;
    Context context;
    UserPrefs userPrefs = new UserPrefs();

    public CacheSettingsAdapter(Context context) {
        this.context = context;
        // Computed up front so the cache row has text the first time it binds.
        updateCacheSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v;
        // View types come from getItemViewType: 1 is the cache card, 2 the app setting, 4 the
        // three link rows and 5 logout. Type 3 is never returned there.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clear_cache_card,
                        parent, false);
                return new CacheHolder(v);
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_settings_card,
                        parent, false);
                return new AppSettingHolder(v);
            case 4:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.user_interaction_setting_card, parent, false);
                return new UserInteractionHolder(v);
            case 5:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.logout_button, parent, false);
                return new LogoutHolder(v);
        }
        // Any other type also gets the logout layout, matching the fallback in getItemViewType.
        v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.logout_button, parent, false);
        return new LogoutHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        switch (position) {
            case 0:
                final CacheHolder cacheHolder = (CacheHolder) h;
                cacheHolder.heading.setText(MyApplication.strings.getString("cache"));
                cacheHolder.size.setText(sizeText);
                cacheHolder.clearButton.setText(MyApplication.strings.getString("clear"));
                cacheHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearCache();
                        // clearCache has already recomputed sizeText, so the row shows what is
                        // left, or "0B" once everything outside "lib" is deleted.
                        cacheHolder.size.setText(sizeText);
                    }
                });
                break;
            case 1:
                AppSettingHolder appSettingHolder = (AppSettingHolder) h;
                appSettingHolder.summary.setText(MyApplication.strings.getString("change_language_summary"));
                appSettingHolder.name.setText(MyApplication.strings.getString("change_language"));
                appSettingHolder.icon.setImageResource(R.drawable.ic_language_black_24dp);
                appSettingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context must be a SettingsActivity so the language result comes back
                        // to it under request code 45.
                        Intent startIntent = new Intent(context, ChooseLanguageActivity.class);
                        ((SettingsActivity) context).startActivityForResult(startIntent, 45);
                    }
                });
                break;
            case 2:
                UserInteractionHolder interactionHolder = (UserInteractionHolder) h;
                interactionHolder.settingName.setText(MyApplication.strings.getString("report_a_problem"));
                interactionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ReportProblemActivity.class));
                    }
                });
                break;
            case 3:
                // The store address carries the app's package name and, as referrer, the user id
                // from UserPrefs. It opens inside WebViewActivity with the localized "rateUs"
                // title.
                String url = "https://play.google.com/store/apps/details?id=" +
                        MyApplication.getAppContext().getPackageName() + "&referrer=utm_source%3Dusr_"
                        + userPrefs.getId();
                interactionHolder = (UserInteractionHolder) h;
                interactionHolder.settingName.setText(MyApplication.strings.getString("rateUs"));
                interactionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("titleText", MyApplication.strings.getString("rateUs"));
                        context.startActivity(intent);
                    }
                });
                break;
            case 4:
                interactionHolder = (UserInteractionHolder) h;
                interactionHolder.settingName.setText(MyApplication.strings.getString("termsandpolices"));
                interactionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, TermsOfUseAndPrivcyActivity.class));
                    }
                });
                break;
            case 5:
                final LogoutHolder logoutHolder = (LogoutHolder) h;
                logoutHolder.logoutButton.setText(MyApplication.strings.getString("logout"));
                logoutHolder.logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Onboarding step -1 is written before the Facebook, Account Kit and
                        // Google sessions are signed out. Google sign-out is requested only when
                        // the shared client exists and is connected, and the login screen opens
                        // without waiting for its result.
                        userPrefs.setOnboardingStep(-1);
                        LoginManager.getInstance().logOut();
                        AccountKit.logOut();
                        if (null != LoginActivity.googleApiClient && LoginActivity.googleApiClient.isConnected()) {
                            Auth.GoogleSignInApi.signOut(LoginActivity.googleApiClient);
                        }
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((SettingsActivity) context).finish();
                    }
                });
                break;
            default:
                // This path also clears the Facebook access token. It waits for the Google
                // sign-out result before disconnecting the client and opening the login screen,
                // and with no client it opens the login screen at once.
                final LogoutHolder defaultLogoutHolder = (LogoutHolder) h;
                defaultLogoutHolder.logoutButton.setText(MyApplication.strings.getString("logout"));
                defaultLogoutHolder.logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userPrefs.setOnboardingStep(-1);
                        LoginManager.getInstance().logOut();
                        AccountKit.logOut();
                        AccessToken.setCurrentAccessToken(null);
                        if (LoginActivity.googleApiClient != null) {
                            if (LoginActivity.googleApiClient.isConnected()) {
                                Auth.GoogleSignInApi.signOut(LoginActivity.googleApiClient)
                                        .setResultCallback(new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {
                                        LoginActivity.googleApiClient.disconnect();
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                        ((SettingsActivity) context).finish();
                                    }
                                });
                            }
                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                            ((SettingsActivity) context).finish();
                        }
                    }
                });
                break;
        }
    }

    public void updateCacheSize() {
        // The reset is required because directorySize adds into this field rather than returning a
        // full total.
        cacheSize = 0;
        File cache = MyApplication.getAppContext().getCacheDir();
        if (cache.exists()) {
            String[] filenames = cache.list();
            for (String s : filenames) {
                // The "lib" entry is left out here and in clearCache, so the size shown matches
                // what the clear button can remove.
                if (!s.equals("lib")) {
                    cacheSize = directorySize(new File(cache, s)) + cacheSize;
                }
            }
        }
        // Integer division truncates. 3,500,000 bytes gives 3417 KB and 3 MB, so the text is
        // "3MB"; 800 bytes gives 0 KB and is shown as "800B".
        sizeKb = cacheSize / 1024;
        sizeMb = sizeKb / 1024;
        if (sizeMb >= 1) {
            sizeText = sizeMb + "MB";
        } else if (sizeKb >= 1) {
            sizeText = sizeKb + "KB";
        } else {
            sizeText = cacheSize + "B";
        }
    }

    // Children's sizes go straight into cacheSize; only this entry's own length is returned.
    public long directorySize(File dir) {
        // Example: a folder holding files of 100 and 200 bytes adds 300 to cacheSize during the
        // loop. It returns only the folder entry's own length, which the caller then adds.
        if (dir != null && dir.isDirectory()) {
            String[] files = dir.list();
            for (int i = 0; i < files.length; i++) {
                // The call sits left of the plus, so it runs before cacheSize is read. Swapping
                // the operands would read the old total and drop what the recursion added.
                cacheSize = directorySize(new File(dir, files[i])) + cacheSize;
            }
        }
        return dir.length();
    }

    public void clearCache() {
        File cache = MyApplication.getAppContext().getCacheDir();
        if (cache.exists()) {
            String[] filenames = cache.list();
            // The boolean from deleteRecursive is not used; the recount afterwards shows whatever
            // remains.
            for (String s : filenames) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(cache, s));
                }
            }
        }
        updateCacheSize();
    }

    /**
     * Deletes children depth first, then the entry itself. It returns false at the first child
     * that cannot be deleted, leaving later siblings and the parent in place. Otherwise it returns
     * the result of deleting the entry.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 2 to 4 share one layout type because they differ only in text and target.
        // Position 5 and any other position use the logout type.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 3:
            case 4:
                return 4;
            case 5:
                return 5;
        }
        return 5;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at six, matching cases 0 to 5 of onBindViewHolder.
        return 6;
    }
}
