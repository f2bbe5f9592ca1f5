/*
 * Gson model holding one image URL from the JSON key imageUrl; ImageSelectListener delivers it for
 * an uploaded photo.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageItem implements Serializable {

    @SerializedName("imageUrl")@Expose public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
