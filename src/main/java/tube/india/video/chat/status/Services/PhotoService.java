/*
 * Uploads a local image file as a multipart request together with a fields string. It stores the
 * returned image URL in UserPrefs and hands the returned ImageItem to an ImageSelectListener. The
 * class is also the Gson model of the upload response, so Retrofit builds separate instances
 * through the no-argument constructor. Only an instance built with a listener can complete an
 * upload.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.models.ImageItem;
import tube.india.video.chat.status.listeners.ImageSelectListener;
import tube.india.video.chat.status.storage.UserPrefs;

public class PhotoService implements Serializable {
    public ImageSelectListener callback;
    ApiClient apiClient = new ApiClient();
    UserPrefs prefs = new UserPrefs();
    @SerializedName("response")
    @Expose
    public ImageItem data;
    Context context = MyApplication.getAppContext();

    public PhotoService() {

    }


    public PhotoService(ImageSelectListener listener) {
        callback = listener;
    }

    public void uploadPhoto(String filePath, String fields) {

        String apiToken = prefs.getApiToken();
        ApiService service = ApiClient.createService(ApiService.class);
        // The file is not read here. OkHttp streams it when the request is sent, so a missing or
        // unreadable file shows up as an IOException in onFailure, which reports it as a
        // connection problem.
        File file = new File(filePath);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("image/jpeg"),
                file
        );


        // The part is named "image" and keeps the file's own name as its filename. Its media type
        // is image/jpeg whatever the file actually contains.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        // The fields text is sent as a part of its own, with MultipartBody.FORM as its content
        // type.
        RequestBody fieldsPart = RequestBody.create(MultipartBody.FORM, fields);

        Call<PhotoService> call = service.updatePhoto(apiToken, fieldsPart, imagePart);

        call.enqueue(new Callback<PhotoService>() {
            @Override
            public void onResponse(Call<PhotoService> call, Response<PhotoService> response) {
                // Success also requires non-null data. The image URL is saved to prefs before the
                // listener runs, so the listener already sees the new value there. Errors, and a
                // success without data, are only logged.
                if (response.isSuccessful() && response.body() != null&&response.body().data!=null) {

                    prefs.setImageUrl(response.body().data.getImageUrl());
                    callback.onPhotoUploaded(response.body().data);
                } else {
                    try {
                        // A success without data has no error body to read, so the response line
                        // itself is logged in that case.
                        Log.e("PhotoService", response.isSuccessful() ? response.toString() : response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<PhotoService> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }


}
