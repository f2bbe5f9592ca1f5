/*
 * Requests pages of videos from the API through Retrofit and passes each parsed page to a
 * ChatEventListener. The class is also the reply model: each Call is typed to VideoListService, so
 * Gson fills a new instance whose response field carries the VideoPage that onVideosLoaded
 * receives. Every fetch reads the API token from UserPrefs when it is called and logs the error
 * body of an unsuccessful reply. Each fetch hands transport failures to
 * ApiClient.handleNetworkError. Only fetchVideos ignores replies to requests that a newer one has
 * replaced.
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
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.storage.UserPrefs;

public class VideoListService {
    /**
     * Used only for handleNetworkError; the requests themselves come from the static
     * ApiClient.createService.
     */
    ApiClient apiClient = new ApiClient();
    /**
     * Stays null with the no-argument constructor, so an instance made that way can hold a parsed
     * reply but must not run a fetch, whose successful reply calls onVideosLoaded on this field.
     */
    ChatEventListener listener;
    UserPrefs session = new UserPrefs();
    /**
     * The last fetchVideos request. A late reply to an earlier one, such as another language's, is
     * dropped, so it cannot mix into the list that the newer request fills.
     */
    Call<VideoListService> latestVideos;

    /**
     * Filled from the reply's "response" key and handed to the listener without a null check, so a
     * reply lacking that key delivers null.
     */
    @Expose
    @SerializedName("response")
    public VideoPage response;

    public VideoListService() {
    }

    public VideoListService(ChatEventListener listener) {
        this.listener = listener;
    }

    /**
     * Retrofit on Android delivers these callbacks on the main thread. Only this variant sends a
     * language code.
     */
    public void fetchVideos(String filter, final int page, final String lastVideo, final String languageCode) {
        // The token is read again for every call, so a token changed in UserPrefs applies from the
        // next request on.
        final Call<VideoListService> videos = ApiClient.createService(ApiService.class).getVideos(session.getApiToken(), filter, page, lastVideo, languageCode);
        // Set before enqueue so that, when the reply arrives, this call is already the one the
        // check below accepts.
        latestVideos = videos;
        videos.enqueue(new Callback<VideoListService>() {
            @Override
            public void onResponse(Call<VideoListService> call, Response<VideoListService> response) {
                // This compares identity. If fetchVideos runs for language A and then for B,
                // latestVideos holds B's call when A's reply lands, so A's reply is ignored.
                if (call != latestVideos) {
                    return;
                }
                // Only a 2xx reply with a parsed body reaches the listener; for any other reply
                // onVideosLoaded is not called at all.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onVideosLoaded(response.body().response);
                } else {
                    try {
                        // string() reads the error body and closes it, so it can be read once; the
                        // tag joins to "VideoServiceVideo".
                        Log.e("VideoService" + "Video", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListService> call, Throwable t) {
                // There is no staleness check here, so a failure of a request that a newer one
                // replaced still reaches handleNetworkError.
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

    /**
     * Nothing tracks the latest call here, so overlapping requests each reach onVideosLoaded, in
     * the order their replies arrive.
     */
    public void fetchVideosByUser(String userId, final int page, final String lastVideo) {
        final Call<VideoListService> videos = ApiClient.createService(ApiService.class).getVideosByUserID(session.getApiToken(), userId, page, lastVideo);
        videos.enqueue(new Callback<VideoListService>() {
            @Override
            public void onResponse(Call<VideoListService> call, Response<VideoListService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onVideosLoaded(response.body().response);
                } else {
                    try {
                        Log.e("VideoService" + "ByUser", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

    /**
     * Handled like fetchVideosByUser, logging errors under the tag "VideoServiceTag".
     */
    public void fetchVideosByTag(String tagId, final int page, final String lastVideo) {
        Call<VideoListService> videos = ApiClient.createService(ApiService.class).getVideosByTagID(session.getApiToken(), tagId, page, lastVideo);
        videos.enqueue(new Callback<VideoListService>() {
            @Override
            public void onResponse(Call<VideoListService> call, Response<VideoListService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onVideosLoaded(response.body().response);
                } else {
                    try {
                        Log.e("VideoService" + "Tag", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

    /**
     * Sends no user or tag id, only the token, page and lastVideo; replies are handled like those
     * of fetchVideosByUser.
     */
    public void fetchLikedVideos(final int page, String lastVideo) {
        final Call<VideoListService> videos = ApiClient.createService(ApiService.class).getLikedVideos(session.getApiToken(), page, lastVideo);
        videos.enqueue(new Callback<VideoListService>() {
            @Override
            public void onResponse(Call<VideoListService> call, Response<VideoListService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onVideosLoaded(response.body().response);
                } else {
                    try {
                        Log.e("VideoService" + "Liked", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });

    }

}
