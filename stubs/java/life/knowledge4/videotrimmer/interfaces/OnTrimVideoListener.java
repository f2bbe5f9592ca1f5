package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/** Stand-in for k4l-video-trimmer 1.0's OnTrimVideoListener (not served by any registry). */
public interface OnTrimVideoListener {

    void getResult(Uri uri);

    void cancelAction();
}
