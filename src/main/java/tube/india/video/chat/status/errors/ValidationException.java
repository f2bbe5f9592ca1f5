/*
 * Checked exception with only a message, so callers must catch it or declare it.
 */
package tube.india.video.chat.status.errors;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
