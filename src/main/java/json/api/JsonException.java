package json.api;


/**
 * An exception for errors while processing JSON data.
 */
public class JsonException extends javax.json.JsonException {

    /**
     * Constructs a new JSON exception with the specified detail message.
     *
     * @param message the detail message
     */
    public JsonException(String message) {
        super(message);
    }

    /**
     * Constructs a new JSON exception with the specified detail message and cause.
     *
     * @param message the detail message
     * @param cause the cause of the exception
     */
    public JsonException(String message, Throwable cause) {
        // Use this form when wrapping a lower-level failure, so the cause travels with the
        // message.
        super(message, cause);
    }
}
