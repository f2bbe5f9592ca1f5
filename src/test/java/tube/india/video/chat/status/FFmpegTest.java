/*
 * Tests the app's ffmpeg path under Robolectric: the binary fetched at start-up, a concat that
 * VideoPostProcessor builds, and a command that fails. Each test first waits for
 * MyApplication.ffmpegLoaded, because FFmpegManager.run throws until the binary can execute.
 * waitFor idles the main looper, so callbacks posted from the reader thread run during the wait.
 * The host's ffmpeg makes the input clips and its ffprobe checks the output.
 */
package tube.india.video.chat.status;

import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import tube.india.video.chat.status.Services.VideoPostProcessor;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.ffmpeg.FFmpegCallback;
import tube.india.video.chat.status.ffmpeg.FFmpegTaskListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FFmpegTest extends AppTest {

    /** Start-up with no binary in the files folder fetches it from the server, silently, and loads it. */
    @Test
    public void startUpFetchesBinary() {
        File binary = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg");
        // Both must still be unset here, so the loaded state seen below can only come from the
        // fetch made at start-up.
        assertFalse(binary.exists() || MyApplication.ffmpegLoaded);
        waitFor(() -> MyApplication.ffmpegLoaded);
        assertTrue(binary.canExecute());
        // Equal byte counts show that the fetched file is the host's /usr/bin/ffmpeg.
        assertEquals(new File("/usr/bin/ffmpeg").length(), binary.length());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // No notification was posted during the fetch.
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The concat that VideoPostProcessor builds joins two 1 s clips into a playable 2 s video. */
    @Test
    public void concatJoinsClips() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File list = new File(dir, "list.txt"), out = new File(dir, "joined.mp4");
        try (FileWriter w = new FileWriter(list)) {
            // The list is in the concat demuxer's format: one "file '<path>'" line per clip.
            w.write("file '" + makeClip(dir, "a.mp4", "red") + "'\nfile '" + makeClip(dir, "b.mp4", "blue") + "'\n");
        }
        waitFor(() -> MyApplication.ffmpegLoaded);
        StringBuilder events = new StringBuilder();
        new VideoPostProcessor(new FFmpegTaskListener() {
            public void onMergeSuccess(String output) { events.append("success "); }
            // The error output is recorded so that a failure shows up in the assertion message.
            public void onMergeError(String output) { events.append("error ").append(output); }
            public void openEditor() { events.append("editor"); }
            public void onMergeProgress(String line) { }
        }).concatVideos(list.getPath(), out.getPath());
        // onMergeSuccess and openEditor are called in one main-thread post, so once events is
        // non-empty both are already present.
        waitFor(() -> events.length() > 0);
        assertEquals("success editor", events.toString());
        // With csv=p=0 ffprobe prints the stream's codec_type, then the duration, for example
        // "video\n2.000000\n".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=codec_type:format=duration", "-of", "csv=p=0", out.getPath()).redirectErrorStream(true).start();
        String info = new String(probe.getInputStream().readAllBytes());
        assertEquals(0, probe.waitFor());
        assertTrue(info, info.startsWith("video\n"));
        // substring(6) skips the six characters of "video\n"; two 1 s clips should give 2.0,
        // within 0.2 s.
        assertEquals(2.0, Double.parseDouble(info.substring(6).trim()), 0.2);
    }

    /** A command that ffmpeg rejects reports onFailure with its output, then onFinish. */
    @Test
    public void failingCommandReportsFailure() throws Exception {
        waitFor(() -> MyApplication.ffmpegLoaded);
        StringBuilder events = new StringBuilder();
        // ffmpeg exits non-zero when the input is missing, and its log names the path.
        MyApplication.ffmpegManager.run(new String[]{"-i", "/nonexistent.mp4", "out.mp4"}, new FFmpegCallback() {
            public void onStart() { events.append("start "); }
            public void onSuccess(String output) { events.append("success "); }
            // "?" stands in the events when the failure output does not mention the missing file.
            public void onFailure(String output) { events.append(output.contains("/nonexistent.mp4") ? "failure " : "?"); }
            public void onFinish() { events.append("finish"); }
        });
        waitFor(() -> events.toString().endsWith("finish"));
        // The order shows that onStart came first, that onSuccess never ran and that onFinish came
        // last.
        assertEquals("start failure finish", events.toString());
    }
}
