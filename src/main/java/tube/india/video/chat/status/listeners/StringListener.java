/*
 * Single-method callback that hands back one string result.
 */
package tube.india.video.chat.status.listeners;

public interface StringListener {

    void onStringResult(String result);
}
