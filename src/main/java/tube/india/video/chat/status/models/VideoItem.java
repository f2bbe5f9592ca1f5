/*
 * Gson model pairing a video's URL with its thumbnail URL, from the JSON keys videoUrl and
 * thumbnailUrl.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

    @SerializedName("videoUrl")@Expose public String videoUrl;
    @SerializedName("thumbnailUrl")@Expose public String thumbnailUrl;
}
