/*
 * Gson-mapped notification payload: text for its type, title, description and image, a push flag,
 * and the user and video ids it refers to.
 */
package tube.india.video.chat.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationData implements Serializable {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * isPush is an int, not a boolean, so Gson needs a number under this key; a JSON true or false
     * fails to parse here.
     */
    @Expose
    @SerializedName("isPush")
    public int isPush;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("videoId")
    public String videoId;

}
