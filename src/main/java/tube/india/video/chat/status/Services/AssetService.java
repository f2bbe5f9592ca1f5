/*
 * Fetches the media catalog for a language, using the stored API token, and hands it to a
 * UserSelectListener. The class is both the caller and the Gson model of the response, whose
 * "response" field fills data. Because of this, each response is deserialized into a separate
 * instance built through the no-argument constructor.
 */
package tube.india.video.chat.status.Services;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.UserSelectListener;
import tube.india.video.chat.status.model.MediaCatalog;
import tube.india.video.chat.status.storage.UserPrefs;

public class AssetService {
    UserSelectListener callback;
    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    @SerializedName("response")
    @Expose
    public MediaCatalog data;

    public AssetService() {

    }

    public AssetService(UserSelectListener listener) {
        callback = listener;
    }

    /**
     * Requires an instance built with the listener constructor, since the no-argument one leaves
     * callback null. The listener is called only on success. An HTTP error is only logged, and a
     * network failure goes to ApiClient's message handling, so in those cases the listener hears
     * nothing.
     */
    public void loadAssets(String languageCode) {
        String apiToken = prefs.getApiToken();
        ApiService service = ApiClient.createService(ApiService.class);
        Call<AssetService> call = service.getAssets(apiToken, languageCode);
        call.enqueue(new Callback<AssetService>() {
            @Override
            public void onResponse(Call<AssetService> call, Response<AssetService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onAssetsLoaded(response.body().data);
                } else {
                    try {
                        Log.e("AssetService",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AssetService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

}
