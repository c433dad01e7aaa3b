package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import ep.l_2;
import ep.m_2;

import ir.g_2;

import java.io.IOException;

import no.e0_2;

public final class JsonResponseBodyConverter<T> implements g_2<e0_2, T> {
    public static final m_2 BYTE_ORDER_MARK = m_2.k("EFBBBF");

    public final JsonAdapter<T> adapter;

    public JsonResponseBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(e0_2 responseBody) throws IOException {
        l_2 source = responseBody.P();
        try {
            // A UTF-8 byte order mark at offset zero is skipped, since the JSON reader would
            // reject it.
            if (source.X2(0L, BYTE_ORDER_MARK)) {
                source.skip(BYTE_ORDER_MARK.n0());
            }

            JsonReader reader = JsonReader.of(source);
            T result = adapter.fromJson(reader);
            // Any content after the first value, such as "{}{}", fails the conversion.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new nh.e_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closes the body on success and on failure alike.
            responseBody.close();
        }
    }
}
