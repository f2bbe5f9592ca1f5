/*
 * Loads one page of a video's comments, using the stored API token, and passes the parsed page to
 * a ChatEventListener. The class is also the Gson model of the response: Retrofit deserializes
 * each reply into a new CommentService whose data field holds the page, and the callback reads
 * that field. Only the listener constructor sets callback, so loadComments must be called on an
 * instance built with it.
 */
package tube.india.video.chat.status.Services;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.storage.UserPrefs;

public class CommentService implements Serializable {

    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    ChatEventListener callback;
    @SerializedName("response")
    @Expose
    public CommentPage data;

    public CommentService() {

    }

    public CommentService(ChatEventListener listener) {
        callback = listener;
    }

    /**
     * Sends the page with lastComment as the cursor. The type is fixed to "comment".
     */
    public void loadComments(String videoId, String lastComment, int page) {

        String apiToken = prefs.getApiToken();
        ApiService service = ApiClient.createService(ApiService.class);
        Call<CommentService> call = service.getVideoCommets(
                apiToken,
                videoId,
                "comment",
                lastComment,
                page
        );

        // The listener is called on success only. An error response is only logged, and a network
        // failure goes to ApiClient's message handling, so a caller waiting on the listener gets
        // no signal in either case.
        call.enqueue(new Callback<CommentService>() {

            @Override
            public void onResponse(Call<CommentService> call, Response<CommentService> response) {
                if (response.isSuccessful() && response.body() != null) {

                    callback.onCommentsLoaded(response.body().data);
                } else {
                    try {
                        Log.e("CommentService",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }
}
