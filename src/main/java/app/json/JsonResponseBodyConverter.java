/*
 * Reads a response body into a value with a Moshi adapter, after skipping a leading
 * BYTE_ORDER_MARK, and throws when content remains after the first JSON value. The body is closed
 * whether conversion succeeds or throws.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

public final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public static final ByteString BYTE_ORDER_MARK = ByteString.decodeHex("EFBBBF");

    public final JsonAdapter<T> adapter;

    public JsonResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        BufferedSource source = responseBody.source();
        try {
            // rangeEquals only compares bytes and consumes none, so a body that lacks the mark is
            // read from its first byte.
            if (source.rangeEquals(0L, BYTE_ORDER_MARK)) {
                source.skip(BYTE_ORDER_MARK.size());
            }

            JsonReader reader = JsonReader.of(source);
            T result = adapter.fromJson(reader);
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            responseBody.close();
        }
    }
}
