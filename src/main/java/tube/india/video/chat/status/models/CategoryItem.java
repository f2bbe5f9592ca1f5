/*
 * Category record filled by Gson from the JSON keys id and name, read through getters, and
 * Serializable for Java serialization.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("id")@Expose public String id;
    @SerializedName("name")@Expose public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
