package json.api;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Map;

import javax.json.stream.JsonParser;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * {@code JsonParserFactory} is used to create parsers of JSON data.
 * 
 * @see JsonParser
 */
public interface JsonParserFactory {

    /**
     * Creates a JSON parser for the specified byte stream and its encoding.
     * 
     * @param in byte stream from which JSON is to be parsed
     * @param encoding the character encoding of the input
     * @return JSON parser to parse data from the given input stream
     */
    public JsonParser createParser(InputStream in, Charset encoding);

    /**
     * Creates a JSON parser for the specified byte stream.
     * 
     * @param in byte stream from which JSON is to be parsed
     * @return JSON parser to parse data from the given input stream
     */
    public JsonParser createParser(InputStream in);

    /**
     * Creates a JSON parser for the specified character stream.
     * 
     * @param reader character stream from which JSON is to be parsed
     * @return JSON parser to parse data from the given reader
     */
    public JsonParser createParser(Reader reader);

    /**
     * Creates a JSON parser for the specified source.
     * 
     * @param obj source from which JSON is to be parsed
     * @return JSON parser to parse data from the given source
     */
    public JsonParser createParser(JsonObject obj);

    /**
     * Creates a JSON parser for the specified source.
     * 
     * @param array source from which JSON is to be parsed
     * @return JSON parser to parse data from the given source
     */
    public JsonParser createParser(JsonArray array);

    /**
     * Returns the parsers input specifications.
     * 
     * @return {@code JsonParser} input specification properties
     */
    public Map<String, ?> getConfiguration();
}
