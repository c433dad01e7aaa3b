// Stand-in for the video platform backend (test/dev only): JSON helpers and the HTTP error type.
package stub.backend;

import com.google.gson.*;
import java.io.IOException;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Json {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  /** The app parses dates as yyyy-MM-dd'T'HH:mm:ss'Z' (UTC). */
  private static final DateTimeFormatter ISO =
      DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

  private Json() {}

  static JsonObject read(Path file) throws IOException {
    return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
  }

  /** An object from key/value pairs; values are converted with {@link #tree}. */
  static JsonObject obj(Object... keyValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], tree(keyValues[i + 1]));
    return o;
  }

  static JsonElement tree(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement e) return e;
    if (v instanceof String s) return new JsonPrimitive(s);
    if (v instanceof Number n) return new JsonPrimitive(n);
    if (v instanceof Boolean b) return new JsonPrimitive(b);
    JsonArray a = new JsonArray();
    for (Object item : (Iterable<?>) v) a.add(tree(item));
    return a;
  }

  /** A primitive member as a string, else null. */
  static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
  }

  static JsonObject objAt(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
  }

  static JsonArray arrAt(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  /** A whole-number member, else null. */
  static Integer intAt(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) return null;
    double d = e.getAsDouble();
    return d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (int) d : null;
  }

  static String iso(Instant t) {
    return ISO.format(t);
  }

  /** {"_meta": {type, message}}: the AuthenticationComponent shape used for all errors. */
  static JsonObject meta(String type, String message) {
    return obj("_meta", obj("type", type, "message", message));
  }

  /** An HTTP error; the body decodes as AuthenticationComponent, as AuthRepository expects. */
  static final class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final JsonObject body;
    /** Response headers besides Content-Type. */
    final Map<String, String> headers = new HashMap<>();

    HttpError(int status, String message) {
      this(status, meta("notification", message));
    }

    private HttpError(int status, JsonObject body) {
      super(str(body.getAsJsonObject("_meta"), "message"));
      this.status = status;
      this.body = body;
    }

    /** 403 with the X-Forbidden-Reason the app tells apart (authentication, entitlement, device-concurrency). */
    static HttpError forbidden(String reason, String message) {
      HttpError e = new HttpError(403, message);
      e.headers.put("X-Forbidden-Reason", reason);
      return e;
    }

    /** 400 with per-field messages in _meta.error.validation. */
    static HttpError invalid(Map<String, List<String>> validation) {
      JsonObject body = meta("input", "Please check the highlighted fields.");
      body.getAsJsonObject("_meta").add("error", obj("validation", GSON.toJsonTree(validation)));
      return new HttpError(400, body);
    }
  }
}
