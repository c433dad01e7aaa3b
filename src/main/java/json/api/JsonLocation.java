package json.api;

/**
 * {@code JsonLocation} represents the location of a JSON event in the JSON stream.
 */
public interface JsonLocation {

    /**
     * Returns the line number of the event in the stream.
     *
     * @return line number of the event in the stream
     */
    long getLineNumber();

    /**
     * Returns the column number of the event in the stream.
     *
     * @return column number of the event in the stream
     */
    long getColumnNumber();

    /**
     * Returns the stream offset of the event in the stream.
     *
     * @return the stream offset of the event in the stream
     */
    long getStreamOffset();
}
