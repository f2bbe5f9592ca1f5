/*
 * Keeps one manager per Context and runs the ffmpeg binary from the app's files folder as a child
 * process. load must make the binary executable before run, which otherwise throws. run starts the
 * process on the caller's thread. A new thread then reads the merged output line by line, posting
 * each line and then the outcome to a main-looper Handler, so callbacks arrive as onStart, one
 * onProgress per line, onSuccess or onFailure, then onFinish. The FFmpegTaskListener overload maps
 * that same sequence onto merge events.
 */
package tube.india.video.chat.status.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import tube.india.video.chat.status.errors.ProcessingException;
import tube.india.video.chat.status.errors.ValidationException;

/**
 * Runs the ffmpeg binary kept as "ffmpeg" in the app's files folder as a process.
 */
public class FFmpegManager {
    /**
     * Replaced whenever a different Context is passed in, so it is shared only by callers passing
     * the same object.
     */
    private static FFmpegManager instance;
    private Context context;
    /**
     * Bound to the main looper, so every callback runs there whatever thread calls run.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FFmpegManager(Context context) {
        this.context = context;
    }

    public static FFmpegManager getInstance(Context context) {
        // Compared by identity: getInstance(app) twice returns one object, but
        // getInstance(activity) then getInstance(app) builds two new managers in turn.
        if (instance == null || instance.context != context) {
            instance = new FFmpegManager(context);
        }
        return instance;
    }

    /**
     * Marks the binary executable. Reports onStart, then onSuccess or onFailure (binary absent or
     * not runnable), then onFinish, all before returning.
     */
    public void load(FFmpegListener listener) throws ValidationException {
        // Throws before any listener call, so the listener hears nothing in this case.
        if (context == null) {
            throw new ValidationException("Context is null");
        }
        File binary = new File(context.getFilesDir(), "ffmpeg");
        listener.onStart();
        // The result of setExecutable is ignored; canExecute alone decides success or failure.
        binary.setExecutable(true);
        if (binary.canExecute()) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        listener.onFinish();
    }

    /**
     * Starts ffmpeg with the given arguments and reads its merged output on a background thread.
     * Throws when the binary is not loaded or the process cannot start.
     */
    public void run(String[] command, final FFmpegCallback callback) throws ProcessingException {
        File binary = new File(context.getFilesDir(), "ffmpeg");
        // Throws synchronously and posts no callbacks when the binary cannot run.
        if (!binary.canExecute()) {
            throw new ProcessingException("FFmpeg is not loaded");
        }
        ArrayList<String> args = new ArrayList<String>();
        // The binary path becomes argv[0] and the command follows unchanged; no shell is used, so
        // arguments need no quoting.
        args.add(binary.getPath());
        args.addAll(Arrays.asList(command));
        final Process process;
        try {
            // ffmpeg writes its log to stderr; merging it into stdout lets one reader see every
            // line and keeps an unread stderr from filling and blocking the process.
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
            // ffmpeg gets no input, so a question such as "Overwrite?" ends the run.
            process.getOutputStream().close();
        } catch (IOException e) {
            // Only the message of the IOException is kept.
            throw new ProcessingException(e.getMessage());
        }
        // Posted before the thread starts, so onStart is queued ahead of every progress post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only this thread appends; the main thread reads it in the final post, after the
                // last append.
                final StringBuilder output = new StringBuilder();
                // Stays -1 if reading or waiting throws, which then counts as failure.
                int exitCode = -1;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // readLine returns null once the process closes its output, which ends the
                    // loop.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    // Waiting comes after the stream is drained, so the exit code is read once all
                    // output has been collected.
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    // The exception message is added to the output so onFailure shows why the run
                    // failed.
                    output.append(e.getMessage());
                }
                // Only exit code 0 counts as success; for example, ffmpeg exiting with 1 on a
                // missing input leads to onFailure.
                final boolean success = exitCode == 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        // Runs in the same post as the outcome, so it always follows onSuccess or
                        // onFailure.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Same run, reported as a merge: progress lines, then onMergeSuccess followed by openEditor,
     * or onMergeError alone.
     */
    public void run(String[] command, final FFmpegTaskListener listener) throws ProcessingException {
        // onStart and onFinish are not overridden here, so they do nothing in this overload.
        run(command, new FFmpegCallback() {
            @Override
            public void onProgress(String message) {
                listener.onMergeProgress(message);
            }

            @Override
            public void onSuccess(String message) {
                listener.onMergeSuccess(message);
                // Called only after a success, right after onMergeSuccess, in the same main-thread
                // post.
                listener.openEditor();
            }

            @Override
            public void onFailure(String message) {
                listener.onMergeError(message);
            }
        });
    }
}
