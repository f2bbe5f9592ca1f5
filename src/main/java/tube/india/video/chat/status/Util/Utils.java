/*
 * Static helpers: log writes each message at error level, showMessage shows a short toast.
 */
package tube.india.video.chat.status.Util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
