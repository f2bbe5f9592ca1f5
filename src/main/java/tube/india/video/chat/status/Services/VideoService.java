/*
 * Calls the video API for one video: loading its detail, toggling a like, recording a share,
 * posting a comment, downloading the file and recording a download. Each method enqueues one
 * Retrofit call and returns at once. A reply that is 2xx and has a body goes to the
 * ChatEventListener, or for a download to DownloadVideoTask. Any other HTTP reply goes to
 * ApiClient.handleHttpError, and any network failure goes to handleNetworkError, both with the
 * application context; the listener hears nothing in those cases. The class is also the Gson body
 * type of the detail call, and only its video field is read there.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.DownloadVideoTask;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.listeners.StringPairListener;
import tube.india.video.chat.status.model.JsonResponse;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.storage.UserPrefs;

/**
 * Serves both as the parsed body (the video under "response") and as the caller for one video's
 * detail and reactions. Results go to the ChatEventListener, finished downloads to the
 * StringPairListener as (filePath, fileName).
 */
public class VideoService {
    ChatEventListener callback;
    StringPairListener downloadCallback;
    /**
     * Used only for its error handlers; the calls come from the static ApiClient.createService.
     */
    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    /**
     * Taken from MyApplication when the object is built, so error handling always uses the
     * application context rather than an activity.
     */
    Context context = MyApplication.getAppContext();
    /**
     * Filled from the "response" key when a VideoService is parsed as the detail reply; the
     * listeners of that parsed instance are never read.
     */
    @SerializedName("response")
    @Expose
    public VideoDetails video;

    /**
     * downloadListener is only handed to DownloadVideoTask; every other result goes to listener.
     */
    public VideoService(ChatEventListener listener, StringPairListener downloadListener) {
        callback = listener;
        downloadCallback = downloadListener;
    }

    public void loadVideoDetail(String videoId) {
        // The token is read from UserPrefs on each call, so a sign-in made after construction is
        // used by the next call.
        Call<VideoService> call = ApiClient.createService(ApiService.class).getVideoDetail(prefs.getApiToken(), videoId);
        call.enqueue(new Callback<VideoService>() {
            @Override
            public void onResponse(Call<VideoService> call, Response<VideoService> response) {
                // Both checks must hold: a 2xx reply with an empty body is handled as an HTTP
                // error.
                if (response.isSuccessful() && response.body() != null) {
                    // If the body has no "response" key, video stays null and is passed on as
                    // null.
                    callback.onVideoLoaded(response.body().video);
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<VideoService> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    /**
     * The server toggles the like and answers {"response": {"isLiked": .., "likes": ..}}.
     */
    public void likeVideo(String videoId) {
        Call<JsonResponse> call = ApiClient.createService(ApiService.class).likeDislike(prefs.getApiToken(), "like", videoId);
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only the new isLiked state reaches the listener; the likes count in the same
                    // reply is dropped.
                    callback.onLikeChanged(response.body().response.get("isLiked").getAsBoolean());
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    public void shareVideo(String videoId) {
        // "share" is the action and the last argument a fixed channel name; onVideoShared is
        // always called with true.
        Call<JsonObject> call = ApiClient.createService(ApiService.class).shareVideo(prefs.getApiToken(), "share", videoId, "whatsapp");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onVideoShared(true);
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    public void commentVideo(String videoId, String opinion) {
        // The listener gets no data back, only the signal that the comment was accepted.
        Call<JsonObject> call = ApiClient.createService(ApiService.class).commentVideo(prefs.getApiToken(), "comment", videoId, opinion);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onCommentPosted();
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    /**
     * Saves the file as TubeIndia/<last URL segment> at the external storage root. DownloadVideoTask
     * posts the progress notifications and reports the path.
     */
    public void downloadVideo(final String url) {
        // The URL is used as given and no token is sent with this call.
        Call<ResponseBody> call = ApiClient.createService(ApiService.class).downloadFileWithFixedUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    File directory = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
                    // The result of mkdirs is not checked, so a folder that already exists, or one
                    // that cannot be made, still leads on to the task.
                    directory.mkdirs();
                    // The name is everything after the last slash: "a/b/clip.mp4" gives
                    // "clip.mp4"; a URL with no slash gives the whole URL (-1 + 1 = 0); a trailing
                    // slash gives an empty name.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    // The body is passed on unread, so the bytes are written in the task, not in
                    // this callback.
                    new DownloadVideoTask(context, response.body(), fileName, directory, downloadCallback).execute();
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    public void markDownloaded(String videoId) {
        Call<JsonObject> call = ApiClient.createService(ApiService.class).postVideoDownloaded(prefs.getApiToken(), videoId, "download");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only failures are handled; a successful reply is ignored and no listener is
                // told.
                if (!response.isSuccessful()) {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }
}
