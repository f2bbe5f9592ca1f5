/*
 * Downloads an audio file by URL into the app's files directory, naming it after the last path
 * segment of the URL, and reports the local path and name to a StringPairListener. Saving a new
 * file is handed to DownloadVideoTask together with the same listener. A file that already exists
 * is reported directly from here.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.util.Log;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.DownloadVideoTask;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.StringPairListener;

public class AudioDownloadService {
    StringPairListener callback;
    /**
     * The context and the files directory are read when the object is constructed, so
     * MyApplication must already hold its context by then.
     */
    Context context = MyApplication.getAppContext();
    File filesDir = context.getFilesDir();
    ApiClient apiClient = new ApiClient();

    public AudioDownloadService(StringPairListener listener) {
        callback = listener;
    }

    public void downloadAudio(final String url) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Call<ResponseBody> call = apiService.downloadFileWithFixedUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                final String fileName = url.substring(url.lastIndexOf("/") + 1);
                final File file = new File(filesDir, fileName);
                // The existence check runs after the response arrives, so the request is made
                // every time. An existing file is returned without reading the body, which is
                // closed.
                if (!file.exists()) {
                    Log.e("audiofileExits", "false");

                    if (response.isSuccessful() && response.body() != null) {
                        saveAudio(fileName, response.body());
                    } else {
                        // A failed response, when no file exists yet, shows an error message and
                        // never calls the listener.
                        apiClient.handleHttpError(context, response);
                    }
                } else {
                    Log.e("audiofileExits", "true");
                    if (response.body() != null) {
                        response.body().close();
                    }
                    callback.onFileDownloaded(file.getPath(), fileName);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiClient.handleNetworkError(MyApplication.getAppContext(), t);
            }
        });
    }

    /**
     * Passes the body, the file name, the target directory and the listener to a new
     * DownloadVideoTask and starts it.
     */
    public void saveAudio(String fileName, ResponseBody body) {
        new DownloadVideoTask(context, body, fileName, filesDir, callback).execute();
    }

}
