/*
 * Declares the Retrofit endpoints the app calls. All of them are relative to the base URL set in
 * ApiClient, except downloadFileWithFixedUrl, which takes a full URL. Authenticated endpoints take
 * the API token as the raw Authorization header value, so callers pass it exactly as stored. Most
 * response types are the service classes themselves, which double as Gson models through their
 * "response" field. JsonObject or JsonResponse is used where the caller reads the JSON directly.
 * Several methods share one path and differ only in query parameters: every PUT "users" call and
 * every POST "reactions" call.
 */
package tube.india.video.chat.status.Services;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import tube.india.video.chat.status.model.JsonResponse;

public interface ApiService {
    /**
     * Sends a form-encoded body, with each double written as its decimal text. The Java parameter
     * facebookAccessToken goes out under the field name "accessToken".
     */
    @POST("users")
    @FormUrlEncoded
    Call<UserService> postUser(

            @Field("uid") String uid,
            @Field("loginMethod") String loginMethod,
            @Field("fullName") String fullName,
            @Field("gender") String gender,
            @Field("email") String email,
            @Field("imageUrl") String imageUrl,
            @Field("languageCode") String languageCode,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude,
            @Field("accessToken") String facebookAccessToken
    );

    /**
     * Sends the changes as query parameters, not as a body. Retrofit leaves out any query
     * parameter whose value is null, so a caller can skip fullName, userName or gender by passing
     * null.
     */
    @PUT("users")
    Call<UserService> updateUser(
           @Header("Authorization") String apiToken,
           @Query("fields") String fields,
           @Query("fullName") String fullName,
           @Query("userName") String userName,
           @Query("gender") String gender);



    /**
     * Needs no token. Retrofit URL-encodes the language code before putting it into the path.
     */
    @GET("toast/{languageCode}")
    Call<JsonResponse> getSelectedLanguageStrings(
            @Path("languageCode") String languageCode
    );

    /**
     * Uses the same PUT "users" endpoint as updateUser, with utmSource as the only value sent
     * besides fields. updateFcmToken below follows the same pattern for fcmToken.
     */
    @PUT("users")
    Call<JsonResponse> updateUtmSource(
            @Header("Authorization") String apiToken,
            @Query("fields") String fields,
            @Query("utmSource") String utmSource);

    @PUT("users")
    Call<JsonResponse> updateFcmToken(
            @Header("Authorization") String apiToken,
            @Query("fields") String fields,
            @Query("fcmToken") String fcmToken);

    @GET("languages")
    Call<LanguageService> getLanguages();

    @GET("users/{userId}")
    Call<UserService> getUserDetail(
            @Header("Authorization") String apiToken,
            @Path("userId") String userId
    );

    /**
     * Returns raw JSON, so the caller parses the friend list itself.
     */
    @GET("friends")
    Call<JsonObject> getUserFriends(
            @Header("Authorization") String apiToken);

    @POST("friends")
    Call<JsonResponse> addOrDeleteFriend(
            @Header("Authorization") String apiToken,
            @Query("friendId") String userId
    );

    /**
     * Sends a multipart request. The "fields" part is a named text part. The image part carries
     * its own form name and filename, which PhotoService sets when it builds it.
     */
    @Multipart
    @POST("photos")
    Call<PhotoService> updatePhoto(
            @Header("Authorization") String apiToken,
            @Part("fields") RequestBody fields,
            @Part MultipartBody.Part image);

    @GET("tags/{languageCode}")
    Call<TagService> getTagsList(
            @Path("languageCode") String languageCode
    );

    @GET("assets/{languageCode}")
    Call<AssetService> getAssets(
            @Header("Authorization") String apiToken,
            @Path("languageCode") String languageCode
    );

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithFixedUrl(@Url String fileUrl);

    /**
     * The result maps ABI names to download links and is read by FFmpegLinks.download.
     */
    @GET("ffmpeg")
    Call<FFmpegLinks> getFFmpegBinariesLinks();

    @GET("videos/{id}")
    Call<VideoService> getVideoDetail(
            @Header("Authorization") String apiToken,
            @Path("id") String videoId);

    /**
     * Paging sends both a page number and lastVideo as a cursor. getLikedVideos, getVideosByTagID
     * and getVideosByUserID page the same way.
     */
    @GET("videos")
    Call<VideoListService> getVideos(
            @Header("Authorization") String apiToken,
            @Query("filter") String filter,
            @Query("page") int page,
            @Query("lastVideo") String lastVideo,
            @Query("languageCode") String languageCode
    );

    @GET("likeVideos")
    Call<VideoListService> getLikedVideos(
            @Header("Authorization") String apiToken,
            @Query("page") int page,
            @Query("lastVideo") String lastVideo
    );

    @GET("tagVideos")
    Call<VideoListService> getVideosByTagID(
            @Header("Authorization") String apiToken,
            @Query("tagId") String tagId,
            @Query("page") int page,
            @Query("lastVideo") String lastVideo
    );

    @GET("userVideos")
    Call<VideoListService> getVideosByUserID(
            @Header("Authorization") String apiToken,
            @Query("userId") String userId,
            @Query("page") int page,
            @Query("lastVideo") String lastVideo
    );

    /**
     * The video and thumbnail parts carry their own form names. The description and the tags are
     * sent as named text parts.
     */
    @Multipart
    @POST("videos")
    Call<UploadVideoService> uploadVideoToServer(
            @Header("Authorization") String apiToken,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumbnail,
            @Part("description") RequestBody description,
            @Part("tags") RequestBody tags);

    @POST("reports")
    Call<ReportService> reportAProblem(
            @Header("Authorization") String apiToken,
            @Query("message") String message);

    /**
     * type selects the kind of reaction to list. CommentService passes "comment".
     */
    @GET("reactions")
    Call<CommentService> getVideoCommets(
            @Header("Authorization") String apiToken,
            @Query("videoId") String videoId,
            @Query("type") String type,
            @Query("lastComment") String lastComment,
            @Query("page") int page
    );

    /**
     * The same POST "reactions" endpoint is used by this method and the three below. Only type and
     * the extra query parameters differ.
     */
    @POST("reactions")
    Call<JsonObject> postVideoDownloaded(
            @Header("Authorization") String apiToken,
            @Query("videoId") String videoId,
            @Query("type") String type);

    @POST("reactions")
    Call<JsonResponse> likeDislike(
            @Header("Authorization") String apiToken,
            @Query("type") String type,
            @Query("videoId") String videoId);

    @POST("reactions")
    Call<JsonObject> shareVideo(
            @Header("Authorization") String apiToken,
            @Query("type") String type,
            @Query("videoId") String videoId,
            @Query("platform") String platform
            );

    /**
     * The comment text travels as a query parameter, so Retrofit URL-encodes it into the request
     * line instead of sending it in a body.
     */
    @POST("reactions")
    Call<JsonObject> commentVideo(
            @Header("Authorization") String apiToken,
            @Query("type") String type,
            @Query("videoId") String videoId,
            @Query("opinion") String opinion
    );

}
