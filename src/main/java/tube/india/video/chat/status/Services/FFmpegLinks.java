package tube.india.video.chat.status.Services;

import java.util.Map;

public class FFmpegLinks {
    /**
     * The "response" object is read as a flat map of string keys to string links.
     */
    @com.google.a.a.c_2(a = "response")
    @com.google.a.a.a_2
    public Map<String, String> links;
}
