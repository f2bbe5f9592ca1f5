/*
 * Gson-mapped page of videos: a list of VideoDetails with the nextPage number and lastVideo string
 * sent alongside, shaped like CommentPage.
 */
package tube.india.video.chat.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPage implements Serializable {
    @Expose
    @SerializedName("videos")
    public ArrayList<VideoDetails> videos;

    @Expose
    @SerializedName("nextPage")
    public int nextPage;

    @Expose
    @SerializedName("lastVideo")
    public String lastVideo;
}
