package json.api;

import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * {@code JsonGeneratorFactory} is used to create generators of JSON data.
 */
public interface JsonGeneratorFactory {

    /**
     * Creates a JSON generator for the specified byte stream and its encoding.
     * 
     * @param out a byte stream for writing JSON
     * @param encoding the character encoding of the output to be written
     * @return JSON generator to stream data to the given output stream
     */
    public JsonGenerator createGenerator(OutputStream out, Charset encoding);

    /**
     * Created a JSON generator for the specified byte stream.
     * 
     * @param out a byte stream for writing JSON
     * @return JSON generator to stream data to the given output stream
     */
    public JsonGenerator createGenerator(OutputStream out);

    /**
     * Created a JSON generator for the specified character stream.
     * 
     * @param writer a character stream for writing JSON
     * @return JSON generator to stream data to the given writer
     */
    public JsonGenerator createGenerator(Writer writer);

    /**
     * Returns the generators specification properties.
     * 
     * @return {@code JsonGenerator} specification properties
     */
    public Map<String, ?> getConfiguration();
}
