/*
 * Gson-mapped catalog of string lists for audios, themes, frames and stickers, each read from the
 * JSON key of the same name and exposed through a plain getter.
 */
package tube.india.video.chat.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MediaCatalog {
    @Expose
    @SerializedName("audios")
    public ArrayList<String> audios;

    @Expose
    @SerializedName("themes")
    public ArrayList<String> themes;

    @Expose
    @SerializedName("frames")
    public ArrayList<String> frames;

    @Expose
    @SerializedName("stickers")
    public ArrayList<String> stickers;

    /**
     * Each getter returns the field's own list rather than a copy, so a caller's edits change this
     * catalog, and it returns null when the key was missing from the JSON.
     */
    public ArrayList<String> getAudios() {
        return audios;
    }

    public ArrayList<String> getThemes() {
        return themes;
    }

    public ArrayList<String> getFrames() {
        return frames;
    }

    public ArrayList<String> getStickers() {
        return stickers;
    }
}
