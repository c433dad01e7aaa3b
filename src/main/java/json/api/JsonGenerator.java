package json.api;

import java.io.Closeable;
import java.io.Flushable;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.json.JsonValue;

/**
 * Writes JSON data to an output in a streaming way.
 */
public interface JsonGenerator extends Flushable, Closeable {

    /**
     * Write the start of a JSON object to the output.
     */
    public JsonGenerator writeStartObject();

    /**
     * Write the start of a JSON object with the specified key to the output.
     * 
     * @param name the JSON object key
     */
    public JsonGenerator writeStartObject(String name);

    /**
     * Write the key and the string value as a JSON object field to the output.
     * 
     * @param name the field key
     * @param value the string value of the field
     */
    public JsonGenerator writeString(String name, String value);

    /**
     * Write the key and the JSON number field value to the output.
     * 
     * @param name the field key
     * @param value the numeric value of the field
     */
    public JsonGenerator writeBigDecimal(String name, BigDecimal value);

    /**
     * Write the key and the JSON number field value to the output.
     *
     * @param name the field key
     * @param value the value of the field
     */
    public JsonGenerator writeBigInteger(String name, BigInteger value);

    /**
     * Write the key and the JSON number field value to the output.
     * 
     * @param name the field key
     * @param value the numeric value of the field
     */
    public JsonGenerator writeInt(String name, int value);

    /**
     * Write the key and the JSON number field value to the output.
     * 
     * @param name the field key
     * @param value the numeric value of the field
     */
    public JsonGenerator writeDouble(String name, double value);

    /**
     * Write the key and the JSON number field value to the output.
     * 
     * @param name the field key
     * @param value the numeric value of the field
     */
    public JsonGenerator writeLong(String name, long value);

    /**
     * Write the key and the JSON boolean field value to the output.
     *
     * @param name the field key
     * @param value boolean value of the field
     */
    public JsonGenerator writeBoolean(String name, boolean value);

    /**
     * Write JSON null as field value to the output.
     *
     * @param name the field key
     */
    public JsonGenerator writeNull(String name);

    /**
     * Write the key and {@link JsonValue} as a field to the output.
     *
     * @param name the field key
     * @param value value of the field
     */
    public JsonGenerator writeJson(String name, JsonValue value);

    /**
     * Write the start of the JSON array to the output.
     */
    public JsonGenerator writeStartArray();

    /**
     * Write the start of the JSON array with the specified key to the output.
     *
     * @param name the JSON array key
     */
    public JsonGenerator writeStartArray(String name);

    /**
     * Write the string value to JSON string array to the output.
     *
     * @param value the string value
     */
    public JsonGenerator writeStringValue(String value);

    /**
     * Write the numeric value to the JSON array to the output.
     *
     * @param value the numeric value
     */
    public JsonGenerator writeBigDecimalValue(BigDecimal value);

    /**
     * Write the numeric value to the JSON array to the output.
     *
     * @param value the numeric value
     */
    public JsonGenerator writeLongValue(long value);

    /**
     * Write the numeric value to the JSON array to the output.
     *
     * @param value the numeric value
     */
    public JsonGenerator writeDoubleValue(double value);

    /**
     * Write the JSON number value to the JSON array to the output.
     *
     * @param value the numeric value
     */
    public JsonGenerator writeValue(BigInteger value);

    /**
     * Writes the JSON boolean value to the JSON array to the output.
     *
     * @param value the boolean value
     */
    public JsonGenerator writeBooleanValue(boolean value);

    /**
     * Write JSON null value to the JSON array to the output.
     */
    public JsonGenerator writeNull();

    /**
     * Write the {@link JsonValue} to the JSON array to the output.
     *
     * @param value {@link JsonValue}
     */
    public JsonGenerator writeJsonValue(JsonValue value);

    /**
     * Write the end of the current context.
     */
    public JsonGenerator writeEnd();

    /**
     * Closes this generator.
     */
    public void close();

    /**
     * Flushes buffered data to the output.
     */
    public void flush();

    /**
     * Writes an integer value to the output.
     *
     * @param value the integer value to write
     * @return this generator
     */
    JsonGenerator write(int value);

    /** Configuration key that enables pretty-printed output. */
    final String PRETTY_PRINTING = "javax.json.stream.JsonGenerator." + "prettyPrinting";
}
