/*
 * Posts a user's problem report, using the stored API token, and tells a StringListener the
 * outcome as a localized string from LanguagePrefs. A successful response with a body yields
 * "reportPostedSuccess", and any other HTTP response yields "reportPostFailed". A network failure
 * only produces ApiClient's message, with no listener call. The response is deserialized into a
 * ReportService, but only its presence is checked.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.StringListener;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

public class ReportService {

    StringListener callback;
    ApiClient apiClient = new ApiClient();
    Context context = MyApplication.getAppContext();
    LanguagePrefs strings = new LanguagePrefs();
    UserPrefs prefs = new UserPrefs();


    public ReportService() {

    }

    public ReportService(StringListener listener) {
        callback = listener;
    }

    public void sendReport(String message) {

        String apiToken = prefs.getApiToken();
        ApiService service = ApiClient.createService(ApiService.class);
        // The message travels as a query parameter, URL-encoded by Retrofit, rather than in a
        // request body.
        Call<ReportService> call = service.reportAProblem(apiToken, message);
        call.enqueue(new Callback<ReportService>() {
            @Override
            public void onResponse(Call<ReportService> call, Response<ReportService> response) {

                if (response.isSuccessful() && response.body() != null) {
                    callback.onStringResult(strings.getString("reportPostedSuccess"));
                } else {
                    callback.onStringResult(strings.getString("reportPostFailed"));
                    try {
                        Log.e("ReportService",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReportService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

}
