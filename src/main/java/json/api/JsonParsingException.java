package json.api;


public class JsonParsingException extends javax.json.JsonException {
    /**
     * Set once in each constructor and never checked, so a null location passed in is stored and
     * returned as is.
     */
    public final JsonLocation location;

    /**
     * Constructs a new JSON parsing exception with the specified error message,
     * cause, and location.
     *
     * @param message the detail message
     * @param cause the cause of the exception
     * @param location the location of the error
     */
    public JsonParsingException(String message, Throwable cause, JsonLocation location) {
        super(message, cause);
        this.location = location;
    }

    /**
     * Returns the location of the JSON parsing error.
     *
     * @return the location of the JSON parsing error
     */
    public JsonLocation getLocation() {
        return location;
    }

    /**
     * Variant with no cause.
     */
    public JsonParsingException(String message, JsonLocation location) {
        super(message);
        this.location = location;
    }
}
