/*
 * Gson-mapped page of comments: the list of Opinion items, plus the nextPage number and
 * lastComment string that arrive with it in the same JSON object.
 */
package tube.india.video.chat.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import tube.india.video.chat.status.models.Opinion;

public class CommentPage implements Serializable {
    @Expose
    @SerializedName("comments")
    public ArrayList<Opinion> comments;

    @Expose
    @SerializedName("nextPage")
    public int nextPage;

    @Expose
    @SerializedName("lastComment")
    public String lastComment;
}
