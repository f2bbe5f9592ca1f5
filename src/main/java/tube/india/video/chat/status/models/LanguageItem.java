/*
 * Gson model of one language: its name, code, and the JSON key char, stored in the field character
 * because char is a Java keyword.
 */
package tube.india.video.chat.status.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageItem implements Serializable {

    @SerializedName("language")@Expose  public String language;
    @SerializedName("char")@Expose      public String character;
    @SerializedName("code")@Expose      public String code;
}
