/*
 * Loads the list of available languages, and the string table for a chosen language, from the
 * server. The language list goes to a LanguageListListener. The string table is saved through
 * LanguagePrefs, and the listener, when one is set, is only told that the strings arrived. The
 * class also serves as the Gson model of the languages response, so Retrofit creates instances
 * through the no-argument constructor.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.models.LanguageItem;
import tube.india.video.chat.status.listeners.LanguageListListener;
import tube.india.video.chat.status.model.JsonResponse;
import tube.india.video.chat.status.storage.LanguagePrefs;

public class LanguageService implements Serializable {
    @SerializedName("response")
    @Expose
    public ArrayList<LanguageItem> languages;

    public LanguageListListener callback;
    ApiClient apiClient = new ApiClient();
    /**
     * Captured at construction, so MyApplication must already hold its context by then.
     */
    Context context = MyApplication.getAppContext();

    public LanguageService() {

    }

    public LanguageService(LanguageListListener listener) {
        callback = listener;
    }

    /**
     * Requires the listener constructor. On an HTTP error the message is shown first and the error
     * body is logged afterwards. On a network failure only the message is shown. The listener is
     * not called in either case.
     */
    public void loadLanguages() {
        ApiService service = ApiClient.createService(ApiService.class);
        Call<LanguageService> call = service.getLanguages();

        call.enqueue(new Callback<LanguageService>() {
            @Override
            public void onResponse(Call<LanguageService> call, Response<LanguageService> response) {
                if (response.isSuccessful() && response.body() != null) {

                    callback.onLanguagesLoaded(response.body().languages);
                } else {
                    apiClient.handleHttpError(context, response);
                    try {
                        Log.e("LanguageService",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LanguageService> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    /**
     * Checks callback for null, so this method also works on an instance built with the
     * no-argument constructor.
     */
    public void loadStrings(String languageCode) {
        ApiService service = ApiClient.createService(ApiService.class);
        Call<JsonResponse> call = service.getSelectedLanguageStrings(languageCode);
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // onStringsLoaded runs before saveStrings, which matters to any listener that
                    // reads LanguagePrefs during that call.
                    if (callback!=null)
                        callback.onStringsLoaded();
                    LanguagePrefs prefs = new LanguagePrefs();
                    // The "response" value must be a JSON object, and each of its key/value
                    // entries is passed to saveStrings. A value that is not an object makes
                    // getAsJsonObject throw IllegalStateException.
                    prefs.saveStrings(response.body().response.getAsJsonObject().entrySet());

                } else {
                    // Any non-success response for another language triggers one request for the
                    // "eng" strings.
                    if (!"eng".equals(languageCode)) {
                        // Example: a failed request for "fra" triggers a request for "eng". If
                        // "eng" also fails, the check above stops any further retry, so there is
                        // no loop.
                        loadStrings("eng");
                    }

                    try {
                        Log.e("LanguageServiceStrings",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }
}
