/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package tube.india.video.chat.status.errors;

public class ProcessingException extends Exception {
    public ProcessingException(String message) {
        super(message);
    }
}
