/*
 * Gson-mapped video record that extends VideoItem with the uploader's id, names and image, counts
 * of views, likes, comments, downloads and shares, the description, a list of CategoryItem tags
 * and the liked flag.
 */
package tube.india.video.chat.status.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.models.VideoItem;

public class VideoDetails extends VideoItem {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("seens")
    public int seens;

    @Expose
    @SerializedName("fullName")
    public String fullName;

    @Expose
    @SerializedName("userName")
    public String userName;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("likes")
    public int likes;

    @Expose
    @SerializedName("userId")
    public String userId;

    /**
     * Holds only a count, unlike CommentPage.comments, which carries the comment list itself.
     */
    @Expose
    @SerializedName("comments")
    public int comments;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("downloads")
    public int downloads;

    /**
     * Tags arrive as whole CategoryItem objects, not plain strings, so each JSON entry must match
     * that type's shape.
     */
    @Expose
    @SerializedName("tags")
    public ArrayList<CategoryItem> tags;

    @Expose
    @SerializedName("shares")
    public int shares;

    /**
     * When the key is absent the field keeps its default of false.
     */
    @Expose
    @SerializedName("isLiked")
    public boolean isLiked;


}
