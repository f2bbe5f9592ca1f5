package tube.india.video.chat.status.Services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.CategoryListListener;
import tube.india.video.chat.status.models.CategoryItem;

/**
 * Serves both as the parsed body (the tag list under "response") and as the caller. Tags are
 * loaded for the selected language.
 */
public class TagService {
    CategoryListListener callback;
    ApiClient apiClient = new ApiClient();
    @SerializedName("response")
    @Expose
    public ArrayList<CategoryItem> tags;

    public TagService(CategoryListListener listener) {
        callback = listener;
    }

    public void loadTags() {
        Call<TagService> call = ApiClient.createService(ApiService.class).getTagsList(MyApplication.strings.getSelectedLanguageCode());
        call.enqueue(new Callback<TagService>() {
            @Override
            public void onResponse(Call<TagService> call, Response<TagService> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onCategoriesLoaded(response.body().tags);
                } else {
                    apiClient.handleHttpError(MyApplication.getAppContext(), response);
                }
            }

            @Override
            public void onFailure(Call<TagService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }
}
