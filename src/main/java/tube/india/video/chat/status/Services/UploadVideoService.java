package tube.india.video.chat.status.Services;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.TextPairListener;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.storage.UserPrefs;

/**
 * Serves both as the parsed body ({"id", "message"} under "response") and as the uploader. The
 * listener gets (video id, message).
 */
public class UploadVideoService {
    TextPairListener callback;
    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    @SerializedName("response")
    @Expose
    public JsonObject data;

    public UploadVideoService(TextPairListener listener) {
        callback = listener;
    }

    /**
     * Sends the video and thumbnail as file parts "video" and "thumbnail", the description as text
     * and the tags as a JSON array.
     */
    public void uploadVideo(String videoPath, String thumbPath, String description, ArrayList<CategoryItem> tags) {
        File video = new File(videoPath);
        File thumb = new File(thumbPath);
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video));
        MultipartBody.Part thumbPart = MultipartBody.Part.createFormData("thumbnail", thumb.getName(), RequestBody.create(MediaType.parse("image/png"), thumb));
        MediaType text = MediaType.parse("text/plain");

        Call<UploadVideoService> call = ApiClient.createService(ApiService.class).uploadVideoToServer(prefs.getApiToken(), videoPart, thumbPart,
                RequestBody.create(text, description), RequestBody.create(text, new Gson().toJson(tags)));
        call.enqueue(new Callback<UploadVideoService>() {
            @Override
            public void onResponse(Call<UploadVideoService> call, Response<UploadVideoService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body().data;
                    callback.onVideoUploaded(data.get("id").getAsString(), data.get("message").getAsString());
                } else {
                    apiClient.handleHttpError(MyApplication.getAppContext(), response);
                }
            }

            @Override
            public void onFailure(Call<UploadVideoService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }
}
