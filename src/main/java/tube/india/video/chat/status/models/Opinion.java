/*
 * One user's opinion with the author's id, full name, user name and image URL, either read from
 * JSON by Gson or built directly through the all-fields constructor.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Opinion implements Serializable {

    /**
     * The JSON key is timestamps, plural, while the field is singular; renaming either side breaks
     * the mapping.
     */
    @SerializedName("timestamps")@Expose    public long timestamp;
    @SerializedName("userId")@Expose   public String userId;
    @SerializedName("opinion")@Expose  public String opinion;
    @SerializedName("fullName")@Expose public String fullName;
    @SerializedName("userName")@Expose public String userName;
    @SerializedName("imageUrl")@Expose public String imageUrl;


    public Opinion(long timestamp, String userId, String opinion, String fullName, String userName, String imageUrl) {
        this.timestamp = timestamp;
        this.userId = userId;
        this.opinion = opinion;
        this.fullName = fullName;
        this.userName = userName;
        this.imageUrl = imageUrl;
    }
}
