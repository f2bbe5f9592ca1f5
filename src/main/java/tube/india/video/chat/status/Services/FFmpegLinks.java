package tube.india.video.chat.status.Services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FFmpegLinks {
    /**
     * The "response" object is read as a flat map of string keys to string links.
     */
    @SerializedName("response")
    @Expose
    public Map<String, String> links;
}
