/*
 * Fetches a map of FFmpeg binary links from the server, then downloads the binary for the device
 * into the app's files directory. The two requests are chained: the download is started only
 * inside the success branch of the first call. Failures at either stage are only logged.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tube.india.video.chat.status.Util.DownloadVideoTask;

public class FFmpegLinks {
    /**
     * Filled by Gson from the "response" object. The keys are compared with Build.SUPPORTED_ABIS
     * entries, and the values are used as download URLs.
     */
    @SerializedName("response")
    @Expose
    public Map<String, String> links;

    /**
     * Fetches the binary for this device's ABI (any link when none matches) into the files folder
     * as "ffmpeg". DownloadVideoTask, given no listener, then loads FFmpeg again.
     */
    public static void download(final Context context) {
        final ApiService apiService = ApiClient.createService(ApiService.class);
        apiService.getFFmpegBinariesLinks().enqueue(new Callback<FFmpegLinks>() {
            @Override
            public void onResponse(Call<FFmpegLinks> call, Response<FFmpegLinks> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Map<String, String> links = response.body().links;
                    // SUPPORTED_ABIS[0] is the device's most preferred ABI. When the map has no
                    // key for it, the first value in the map's iteration order is used instead. An
                    // empty map makes next() throw NoSuchElementException.
                    String link = links.containsKey(Build.SUPPORTED_ABIS[0]) ? links.get(Build.SUPPORTED_ABIS[0]) : links.values().iterator().next();
                    apiService.downloadFileWithFixedUrl(link).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A failed HTTP status is dropped without a log. Only transport
                            // failures reach the "Download Failed" log.
                            if (response.isSuccessful() && response.body() != null) {
                                new DownloadVideoTask(context, response.body(), "ffmpeg", context.getFilesDir()).execute();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("FFmpeg", "Download Failed");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FFmpegLinks> call, Throwable t) {
                Log.e("FFmpeg", "Links Failed");
            }
        });
    }
}
