package tube.india.video.chat.status.Services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.model.JsonResponse;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.FriendsPrefs;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.storage.UserPrefs;

/**
 * Serves both as the parsed body (the profile under "response") and as the caller for the user and
 * friend requests. Only instances built with a listener may call the methods that report back.
 */
public class UserService {
    UserListener callback;
    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    Context context = MyApplication.getAppContext();
    @SerializedName("response")
    @Expose
    public UserProfile profile;

    public UserService() {

    }

    public UserService(UserListener listener) {
        callback = listener;
    }

    /**
     * The API has no device id field; the languageCode field gets the selected language code.
     */
    public void postUser(final Context context, String uid, String loginMethod, String fullName, String gender, String email, String imageUrl, String deviceId, double latitude, double longitude, String accessToken) {
        Call<UserService> call = ApiClient.createService(ApiService.class).postUser(uid, loginMethod, fullName, gender, email, imageUrl, new LanguagePrefs().getSelectedLanguageCode(), latitude, longitude, accessToken);
        call.enqueue(new Callback<UserService>() {
            @Override
            public void onResponse(Call<UserService> call, Response<UserService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    prefs.saveUser(response.body().profile);
                    callback.onUserLoaded(response.body().profile);
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<UserService> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    public void updateUtmSource(Context context, String utmSource) {
        ApiClient.createService(ApiService.class).updateUtmSource(prefs.getApiToken(), "utmSource", utmSource).enqueue(reportErrors(context));
    }

    public void updateFcmToken(Context context, String fcmToken) {
        ApiClient.createService(ApiService.class).updateFcmToken(prefs.getApiToken(), "fcmToken", fcmToken).enqueue(reportErrors(context));
    }

    /**
     * For the PUT users calls whose reply is not read.
     */
    private Callback<JsonResponse> reportErrors(final Context context) {
        return new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (!response.isSuccessful()) {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        };
    }

    /**
     * The body is {"response": [friend ids]}.
     */
    public void loadFriends() {
        Call<JsonObject> call = ApiClient.createService(ApiService.class).getUserFriends(prefs.getApiToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    new FriendsPrefs().saveFriends(response.body().getAsJsonArray("response"));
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

    public void loadUserDetail(String userId) {
        Call<UserService> call = ApiClient.createService(ApiService.class).getUserDetail(prefs.getApiToken(), userId);
        call.enqueue(new Callback<UserService>() {
            @Override
            public void onResponse(Call<UserService> call, Response<UserService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onUserDetailLoaded(response.body().profile);
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<UserService> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }

    /**
     * The server toggles the friendship and answers {"response": {"friendId": .., "isFriend": ..}}.
     * The listener gets the new state through onFriendChanged.
     */
    public void addOrDeleteFriend(final String userId) {
        Call<JsonResponse> call = ApiClient.createService(ApiService.class).addOrDeleteFriend(prefs.getApiToken(), userId);
        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    boolean isFriend = response.body().response.get("isFriend").getAsBoolean();
                    if (isFriend) {
                        new FriendsPrefs().addFriend(userId);
                    } else {
                        new FriendsPrefs().removeFriend(userId);
                    }
                    callback.onFriendChanged(isFriend);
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

    public void updateUser(String fullName, String userName, String gender) {
        Call<UserService> call = ApiClient.createService(ApiService.class).updateUser(prefs.getApiToken(), "fullName,userName,gender", fullName, userName, gender);
        call.enqueue(new Callback<UserService>() {
            @Override
            public void onResponse(Call<UserService> call, Response<UserService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserProfile profile = response.body().profile;
                    prefs.setFullName(profile.getFullName());
                    prefs.setUserName(profile.getUserName());
                    prefs.setGender(profile.getGender());
                    callback.onUserUpdated(profile, profile.friends, profile.seens);
                } else {
                    apiClient.handleHttpError(context, response);
                }
            }

            @Override
            public void onFailure(Call<UserService> call, Throwable t) {
                apiClient.handleNetworkError(context, t);
            }
        });
    }
}
