package tube.india.video.chat.status.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonResponse implements Serializable{
    /**
     * Holds whatever sits under the "response" key, typed as JsonObject; null when the key is absent.
     */
    @Expose
    @SerializedName("response")
    public JsonObject response;

}
