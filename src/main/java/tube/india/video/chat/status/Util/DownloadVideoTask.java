/*
 * Copies an HTTP response body to a file on a worker thread, then acts on the main thread
 * according to the constructor that was used. doInBackground calls writeBodyToFile, which creates
 * the notification builder and manager only when a callback exists. onPostExecute then reuses
 * those same fields, so the write must run before they are read. The four-argument constructor
 * leaves callback null, which turns off notifications and sends a successful write to the FFmpeg
 * load instead.
 */
package tube.india.video.chat.status.Util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.ffmpeg.FFmpegListener;
import tube.india.video.chat.status.errors.ValidationException;
import tube.india.video.chat.status.listeners.StringPairListener;

/**
 * Copies a response body into destDir/fileName off the main thread. With a callback it posts
 * progress notifications under id 345 and reports the path. Without one, a successful write only
 * repeats the FFmpeg load.
 */
public class DownloadVideoTask extends AsyncTask<Void, Integer, Boolean> {
    Context context;
    ResponseBody body;
    String fileName;
    File destDir;
    StringPairListener callback;

    NotificationCompat.Builder notificationBuilder;
    NotificationManagerCompat notificationManager;
    /**
     * A non-null callback turns on the progress notification and the final tap-to-open
     * notification.
     */
    public DownloadVideoTask(Context context, ResponseBody body, String fileName, File destDir, StringPairListener callback) {
        super();
        this.context = context;
        this.body = body;
        this.fileName = fileName;
        this.destDir = destDir;
        this.callback = callback;
    }
    /**
     * callback stays null here, so writeBodyToFile never creates notificationBuilder or
     * notificationManager.
     */
    public DownloadVideoTask(Context context, ResponseBody body, String fileName,File destDir){
        super();
        this.context = context;
        this.body = body;
        this.fileName = fileName;
        this.destDir = destDir;

    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        // The result is true only when the loop reached end of stream and the output was flushed
        // and closed without an IOException.
        return writeBodyToFile(body, destDir,fileName);
    }

    /**
     * getUriForFile throws IllegalArgumentException if no FileProvider is registered for this
     * authority or the file lies outside its configured paths.
     */
    private Intent createOpenIntent(String filepath){
        File fileReference = new File(filepath);
        Uri newUri = FileProvider.getUriForFile(context,"tube.india.video.chat.status.provider",fileReference);
        Intent newIntent = new Intent(Intent.ACTION_VIEW);

        newIntent.setDataAndType(newUri, "video/*");
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The read grant lets the chosen player open the content Uri, which it could not read
        // otherwise.
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return Intent.createChooser(newIntent,MyApplication.strings.getString("checkoutVideo"));
    }
    @Override
    protected void onPostExecute(Boolean success){
        if (success){
            // Matches the destinationFile that writeBodyToFile wrote: destDir, then a separator,
            // then fileName.
            String filePath = destDir+ File.separator+fileName;

            // A non-null callback here means writeBodyToFile already built notificationBuilder and
            // notificationManager on the worker thread.
            if (callback!=null) {
                callback.onFileDownloaded(filePath, fileName);
                notificationBuilder.setContentText(MyApplication.strings.getString("videoDownloaded"));
                // setProgress(0,0,false) takes the bar off the finished notification.
                notificationBuilder.setProgress(0,0,false);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,createOpenIntent(filePath),0);
                notificationBuilder.setContentIntent(resultPendingIntent);
                // Reusing id 345 replaces the progress notification instead of posting a second
                // one.
                notificationManager.notify(345,notificationBuilder.build());
            }else {
                try {
                    // The listener records the outcome in the shared MyApplication.ffmpegLoaded
                    // flag. A ValidationException is only printed, so the flag keeps its previous
                    // value.
                    MyApplication.ffmpegManager.load(new FFmpegListener() {
                        @Override
                        public void onStart() {
                            Log.e("FFmpeg", "Load Start");
                        }

                        @Override
                        public void onFailure() {
                            Log.e("FFmpeg", "Load Failed");
                            MyApplication.ffmpegLoaded = false;
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("FFmpeg", "Load Success");
                            MyApplication.ffmpegLoaded = true;
                        }

                        @Override
                        public void onFinish() {
                            Log.e("FFmpeg", "Load Finish");
                        }
                    });
                } catch (ValidationException e) {
                    e.printStackTrace();
                }
            }

        }
        super.onPostExecute(success);
    }

    /**
     * The body is streamed through a 4096-byte buffer. Each chunk is written as soon as it is
     * read, so the whole body is never held in memory.
     */
    private boolean writeBodyToFile(ResponseBody body, File destDir, String fileName) {
        if (callback!=null){
            // This runs on the worker thread and uses the application context, because the task's
            // own context is not needed to build the notification.
            notificationBuilder = new NotificationCompat.Builder(MyApplication.getAppContext())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.mipmap.ic_logo_round)
                    .setContentTitle(MyApplication.strings.getString("downloadingVideo"))
                    .setContentText(MyApplication.strings.getString("downloadingVideoMessage"))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false);
            notificationManager = NotificationManagerCompat.from(MyApplication.getAppContext());
        }
        try {
            // FileOutputStream truncates an existing file of this name. A missing destDir makes it
            // throw FileNotFoundException, which the catch below turns into false.
            File destinationFile = new File(destDir, fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];


                // contentLength() is -1 when the server sends no length, and the progress
                // expression below handles that case.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                if (callback!=null){
                    // The notification starts as a determinate bar at 0 of 100 before any bytes
                    // arrive.
                    notificationBuilder.setProgress(100,0,false);
                    notificationManager.notify(345,notificationBuilder.build());
                }

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);



                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    if (callback!=null) {
                        // Multiplying by 100 before dividing keeps the percentage. For example,
                        // 1,500,000 of 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25.
                        // Dividing first would give 0 until the end. An unknown length (-1)
                        // shows an indeterminate bar.
                        notificationBuilder.setProgress(100,fileSize > 0 ? (int)(100*fileSizeDownloaded/fileSize) : 0,fileSize <= 0);
                        // The notification is reposted once per chunk, so a 6,000,000-byte body
                        // makes about 1,465 notify calls.
                        notificationManager.notify(345,notificationBuilder.build());
                    }
                }

                // Flushing before the finally block closes the stream ensures the buffered bytes
                // reach the file before true is returned.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                Log.e("db",e.getMessage());
                // The finally block still runs after this return, so both streams are closed on
                // failure too.
                return false;
            } finally {
                // If close() throws here, that exception replaces a pending return true, and the
                // outer catch returns false instead.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // This catches IOExceptions thrown by close() in the finally block above.
            Log.e("gfdh",e.getMessage());
            return false;
        }
    }
}
