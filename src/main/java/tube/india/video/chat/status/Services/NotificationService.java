/*
 * Turns incoming FCM data messages into system notifications. The "response" data entry is parsed
 * as JSON into NotificationData, whose type decides which screen the notification opens.
 * showNotification builds a notification that opens that screen, adding a large image when an
 * image URL is given, and postNotification shows it either at once or after the image load
 * finishes. Messages without a data payload are only logged.
 */
package tube.india.video.chat.status.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import tube.india.video.chat.status.Activities.HomeActivity;
import tube.india.video.chat.status.Activities.UserProfileActivity;
import tube.india.video.chat.status.Activities.VideoDetailActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.model.NotificationData;
import tube.india.video.chat.status.storage.UserPrefs;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Overwritten by every message and read only inside onMessageReceived.
     */
    NotificationData data;
    UserPrefs prefs = new UserPrefs();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            // When there is no "response" entry, fromJson returns null and the field reads below
            // throw NullPointerException.
            data = new Gson().fromJson(params.get("response"), NotificationData.class);


            String messageBody = data.description;
            String messageTitle = data.title;
            String imageUrl = data.imageUrl;
            // HomeActivity is the default target, and it stays the target when isPush is 0.
            Intent intent = new Intent(this, HomeActivity.class);
            Log.e("NotificationService", ""+data.isPush);
            if (data.isPush != 0) {
                String notificationType = data.type;

                Log.e("NotificationService", ""+data.isPush);
                // Types are matched with contains, in this order, so a type containing both
                // "videoReaction" and "fan" opens the video. Each of the three targeted branches
                // also needs getOnboardingStep() to differ from -1. Otherwise the home screen is
                // opened.
                if (notificationType.contains("videoReaction") && prefs.getOnboardingStep() != -1) {
                    Log.e("NotificationService", "going Video");
                    // VideoDetailActivity gets the id under the "videoId" extra. The "comment"
                    // branch below does the same.
                    intent = new Intent(this, VideoDetailActivity.class);
                    intent.putExtra("videoId", data.videoId);
                } else if (notificationType.contains("comment") && prefs.getOnboardingStep() != -1) {
                    intent = new Intent(this, VideoDetailActivity.class);
                    intent.putExtra("videoId", data.videoId);
                } else if (notificationType.contains("fan") && prefs.getOnboardingStep() != -1) {
                    Log.e("NotificationService", "going Fan");
                    // UserProfileActivity gets the user under the "userId" extra.
                    intent = new Intent(this, UserProfileActivity.class);
                    intent.putExtra("userId", data.userId);
                }else{
                    intent = new Intent(this, HomeActivity.class);
                    Log.e("NotificationService", "not going");
                }
            }

            showNotification(messageTitle, messageBody, imageUrl,intent);
        } else {
            Log.e("NotificationService", "sixe 0");
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    public void showNotification(final String title, final String message, final String imageUrl,Intent intent) {
        // CLEAR_TOP brings an existing instance of the target activity forward and closes the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request code of its own keeps each notification's extras. ONE_SHOT fires it only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_logo_round)
                .setContentTitle( title)
                .setContentText( message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is loaded on the main thread, the notification is posted once the bitmap
            // arrives, or without it when the load fails
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Glide requires into(Target) to be called on the main thread.
                    // onMessageReceived runs on a background thread, which is why the load is
                    // posted to the main looper.
                    Glide.with(NotificationService.this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // The notification is built and posted here, after the
                                    // bitmap has loaded, or in onLoadFailed without it.
                                    builder.setLargeIcon(resource);
                                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                                            .bigPicture(resource);
                                    builder.setStyle(bigPicStyle);
                                    postNotification(builder);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    postNotification(builder);
                                }
                            });
                }
            });
        } else {
            postNotification(builder);
        }
    }

    private void postNotification(NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time in whole seconds, taken modulo Integer.MAX_VALUE so the cast
        // to int stays positive. Example: 12,345 ms gives id 12. Two notifications posted within
        // the same second share an id, so the later one replaces the earlier.
        notificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), builder.build());
    }
}
