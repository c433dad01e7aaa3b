/*
 * Turns the raw body bytes of Volley NetworkResponse objects, including one carried by a
 * VolleyError, into Gson JSON trees or plain strings. Every path ends in getReaderWithCharset,
 * which wraps the bytes in a reader whose charset comes from the Content-Type header through
 * HttpHeaderParser.parseCharset; the passed name is used only when the headers give none. The JSON
 * methods pass a charset detected from the bytes as that fallback, defaulting to UTF-8. The string
 * and reader methods fall back to ISO-8859-1 unless told otherwise. The VolleyError overloads
 * first require a networkResponse and throw NullPointerException when it is absent.
 */
package com.evrinor.networking;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrinor.commonutilities.CharsetHelper;
import com.evrinor.commonutilities.LogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Scanner;

public final class NetworkRequestHelper {

    /**
     * Constant for logging.
     */
    @NonNull
    private static final String TAG = LogHelper.getTag(NetworkRequestHelper.class);

    /**
     * Converts {@link NetworkResponse} to a {@link JsonArray}.
     * @param response the {@link NetworkResponse} to convert.
     * @return a new {@link JsonArray}.
     * @throws UnsupportedEncodingException if unable to parse the response from the server.
     */
    @NonNull
    public static JsonArray parseJsonArray(@NonNull final NetworkResponse response) throws UnsupportedEncodingException {
        // Gson's getAsJsonArray throws IllegalStateException when the body's top-level value is
        // not an array.
        return parseJson(response).getAsJsonArray();
    }

    /**
     * Convenience method for getting a {@link JsonObject} from the body of a {@link VolleyError}.
     * You should generally call this method within a try/catch block for {@link UnsupportedEncodingException}.
     * @param error the {@link VolleyError} to use
     * @return the processed {@link JsonObject} from the server. If the {@link VolleyError} represents
     * a legitimate error message is dependent on what continued scenario was following this response
     * @throws NullPointerException if the {@link VolleyError} has no {@link NetworkResponse}
     */
    @NonNull
    public static JsonObject jsonObjectFromError(@NonNull final VolleyError error) throws UnsupportedEncodingException {
        // Checked up front so a missing response fails with an explicit message instead of
        // somewhere inside parseJsonObject.
        if (error.networkResponse == null) {
            throw new NullPointerException("NetworkResponse was null");
        }

        return parseJsonObject(error.networkResponse);
    }

    /**
     * Converts {@link NetworkResponse} to a {@link JsonObject}.
     * @param response the {@link NetworkResponse} to convert.
     * @return a new {@link JsonObject}.
     * @throws UnsupportedEncodingException if unable to parse the response from the server.
     */
    @NonNull
    public static JsonObject parseJsonObject(@NonNull final NetworkResponse response) throws UnsupportedEncodingException {
        // getAsJsonObject throws IllegalStateException when the body is, for example, a JSON array
        // or a bare string.
        return parseJson(response).getAsJsonObject();
    }

    /**
     * Converts {@link NetworkResponse} to a {@link JsonElement}.
     * @param response the {@link NetworkResponse} to convert.
     * @return a new {@link JsonElement}.
     * @throws UnsupportedEncodingException if unable to parse the response from the server.
     */
    @NonNull
    public static JsonElement parseJson(@NonNull final NetworkResponse response) throws UnsupportedEncodingException {
        // The charset detected from the bytes is only a fallback, because a charset named in the
        // headers still wins in getReaderWithCharset. Malformed JSON surfaces as Gson's
        // JsonParseException subtypes, and an unsupported header charset surfaces as
        // UnsupportedEncodingException.
        return new JsonParser().parse(getReaderWithCharset(response, getCharsetName(response)));
    }

    /**
     * Given a {@link NetworkResponse} instance, find the {@link java.nio.charset.Charset} of its
     * raw body bytes.
     * @param response the {@link NetworkResponse} instance to check
     * @return a {@link String} that is a representation of the {@link java.nio.charset.Charset} to be
     * used for processing the raw response bytes into a {@link String}. This will never be
     * {@code null}, and defaults to UTF-8 if one cannot be determined
     */
    @NonNull
    private static String getCharsetName(@NonNull final NetworkResponse response) {
        try {
            // Detection looks only at response.data; the headers are not consulted here.
            return CharsetHelper.detectCharset(response.data).name();
        } catch (UnsupportedCharsetException e) {
            LogHelper.e(TAG, "Failed to determine charset for network response", e);
            // Only UnsupportedCharsetException triggers this fallback; any other exception from
            // detection propagates to the caller.
            return "UTF-8";
        }
    }

    /**
     * Convenience method to get the raw {@link String} contained in the body of a
     * {@link VolleyError}.
     *
     * @param error the {@link VolleyError} to parse
     * @return the {@link String} that was the text contained in the body of the given
     * {@link VolleyError}</br>
     * If the {@link VolleyError} has no {@link NetworkResponse} reference (i.e. it is a non-server
     * response error), an {@link NullPointerException} is thrown instead with the error message
     * describing the issue. If there was no body on the response, this is an empty {@link String}
     */
    @Keep
    @NonNull
    public static String stringFromResponse(@NonNull final VolleyError error) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte to exactly one character, so decoding with it accepts any byte
        // sequence.
        return stringFromResponse(error, "ISO-8859-1");
    }

    /**
     * Convenience method to get the raw {@link String} contained in the body of a
     * {@link VolleyError}.
     * @param error the {@link VolleyError} to parse
     * @param defaultCharsetName the charset used if the response does not specify one.
     * @return the {@link String} that was the text contained in the body of the given
     * {@link VolleyError}</br>
     * If the {@link VolleyError} has no {@link NetworkResponse} reference (i.e. it is a non-server
     * response error), an {@link NullPointerException} is thrown instead with the error message
     * describing the issue. If there was no body on the response, this is an empty {@link String}
     */
    @Keep
    @NonNull
    public static String stringFromResponse(@NonNull final VolleyError error, @NonNull final String defaultCharsetName) throws UnsupportedEncodingException {
        // This is the same up-front check as in jsonObjectFromError.
        if (error.networkResponse == null) {
            throw new NullPointerException("NetworkResponse was null");
        }

        return stringFromResponse(error.networkResponse, defaultCharsetName);
    }

    /**
     * Convenience method to get the raw {@link String} contained in the body of a
     * {@link NetworkResponse}.
     *
     * @param response the {@link NetworkResponse} to parse
     * @return the {@link String} that was the text contained in the body of the given
     * {@link NetworkResponse}</br>
     * If there is no entity in the response, this is an empty {@link String}
     */
    @Keep
    @NonNull
    public static String stringFromResponse(@NonNull final NetworkResponse response) throws UnsupportedEncodingException {
        return stringFromResponse(response, "ISO-8859-1");
    }

    /**
     * Convenience method to get the raw {@link String} contained in the body of a
     * {@link NetworkResponse}.
     * @param response The {@link NetworkResponse} to parse.
     * @param defaultCharsetName the charset used if the response does not specify one.
     * @return the {@link String} that was the text contained in the body of the given
     * {@link NetworkResponse}</br>
     * If there is no entity in the response, this is an empty {@link String}
     */
    @Keep
    @NonNull
    public static String stringFromResponse(@NonNull final NetworkResponse response, @NonNull final String defaultCharsetName) throws UnsupportedEncodingException {
        // The \A pattern matches only at the start of the input, so next() returns the whole
        // decoded body as one token.
        final Scanner scanner = new Scanner(getReaderWithCharset(response, defaultCharsetName)).useDelimiter("\\A");
        // An empty body yields no token, so the result is an empty string rather than a
        // NoSuchElementException.
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Convenience method to return an {@link InputStreamReader} when Java {@link String} needs to be
     * created out of the input stream.
     * @param response The {@link NetworkResponse} to parse.
     * @return an {@link InputStreamReader} created with the provided response's body.
     * Is never {@code null}, but can throw an {@link UnsupportedEncodingException} if the charset
     * specified in headers is not supported
     */
    @NonNull
    public static InputStreamReader getReader(@NonNull final NetworkResponse response) throws UnsupportedEncodingException {
        // ISO-8859-1 applies only when the headers name no charset.
        return getReaderWithCharset(response, "ISO-8859-1");
    }

    /**
     * Convenience method to return an {@link InputStreamReader} when Java {@link String} needs to be
     * created out of the input stream.
     * @param response The {@link NetworkResponse} to parse.
     * @param defaultCharsetName the charset used if the response headers do not specify one.
     * @return an {@link InputStreamReader} created with the provided response's body.
     * Is never {@code null}, but can throw an {@link UnsupportedEncodingException} if the charset
     * specified in headers is not supported
     */
    @NonNull
    public static InputStreamReader getReaderWithCharset(@NonNull final NetworkResponse response, @NonNull final String defaultCharsetName) throws UnsupportedEncodingException {
        // parseCharset reads the charset parameter of the Content-Type header and uses
        // defaultCharsetName when there is none. The InputStreamReader constructor throws
        // UnsupportedEncodingException for any name the platform does not support, including a bad
        // default. The reader works over the in-memory bytes.
        return new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers, defaultCharsetName));
    }
}
