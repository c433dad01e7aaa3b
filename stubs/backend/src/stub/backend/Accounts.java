// Stand-in for the video platform backend (test/dev only): users, tokens and per-user state, in memory.
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.*;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;
import stub.backend.Json.HttpError;

/**
 * Forms, seed users and MVPDs come from data/accounts.json. Signed-in access tokens expire after the
 * configured lifetime and are renewed with their refresh token, which is then replaced (the old
 * access token stays valid until it expires, for requests already on their way); anonymous
 * tokens from the hello handshake live as long as the server. Every method holds the lock.
 */
final class Accounts {
  record Session(String token, String refreshToken, String userId, Instant expires) {}

  record Watched(int seconds, Instant date) {}

  private record User(String id, String email, String password, JsonObject attributes, JsonObject preferences,
      Set<String> favorites, Map<String, Watched> history) {}

  /** secret: only the device that asked for the code knows it (its statusUrl); userId: who authorised it. */
  private record Code(String code, Instant expires, JsonObject deviceInfo, String secret, String userId) {}

  /** A TV-provider login in progress: mvpdId null until the user picks a provider; userId once signed in there. */
  private record TveLogin(String mvpdId, Instant expires, String userId) {}

  private final JsonObject forms;
  private final JsonArray mvpds;
  private final Duration tokenLifetime;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, Session> sessions = new HashMap<>(), byRefreshToken = new HashMap<>();
  private final Map<String, Code> codes = new HashMap<>();
  private final Map<String, TveLogin> tveLogins = new HashMap<>();

  Accounts(JsonObject data, Duration tokenLifetime) {
    forms = data.getAsJsonObject("forms");
    mvpds = arrAt(data, "mvpds");
    this.tokenLifetime = tokenLifetime;
    for (JsonElement e : arrAt(data, "users")) {
      JsonObject u = e.getAsJsonObject();
      addUser(str(u, "id"), objAt(u, "attributes"), str(u, "password"), objAt(u, "preferences"));
    }
  }

  synchronized JsonObject form(String name) {
    return forms.getAsJsonObject(name).deepCopy();
  }

  /** Anonymous handshake: a token without a user; deviceId echoes deviceInfo.id. */
  synchronized JsonObject hello(JsonObject body) {
    String deviceId = str(objAt(body, "deviceInfo"), "id");
    return obj("token", newSession(null).token(), "deviceId", deviceId != null ? deviceId : UUID.randomUUID().toString());
  }

  synchronized JsonObject login(JsonObject body) {
    JsonObject values = validate("login", objAt(body, "values"));
    User u = byEmail(str(values, "email"));
    if (u == null || !u.password().equals(str(values, "password"))) throw new HttpError(401, "Invalid email or password.");
    return signedIn(u, "Signed in.");
  }

  /** Adds a user; the values of the form's fields, except passwords, become profile attributes. */
  synchronized JsonObject register(JsonObject body) {
    JsonObject values = validate("register", objAt(body, "values")), attributes = new JsonObject();
    if (byEmail(str(values, "email")) != null) throw HttpError.invalid(Map.of("email", List.of("This email is already registered.")));
    values.entrySet().stream().filter(e -> field("register", e.getKey()) != null && !e.getKey().toLowerCase().contains("password"))
        .forEach(e -> attributes.add(e.getKey(), e.getValue()));
    return signedIn(addUser(null, attributes, str(values, "password"), null), "Account created.");
  }

  /** Validates the address; the answer does not tell whether an account exists. */
  synchronized JsonObject forgotPassword(JsonObject body) {
    validate("forgotpassword", body);
    return meta("success", "If an account exists for this address, a reset link has been sent.");
  }

  synchronized JsonObject refresh(JsonObject body) {
    Session old = byRefreshToken.remove(str(body, "refreshToken"));
    if (old == null || !users.containsKey(old.userId())) throw new HttpError(401, "Invalid refresh token.");
    return signedIn(users.get(old.userId()), "Token refreshed.");
  }

  /** Ends the session of a token, expired or not. */
  synchronized void logout(String token) {
    Session s = sessions.remove(token);
    if (s == null) throw new HttpError(401, "Unknown access token.");
    byRefreshToken.remove(s.refreshToken());
  }

  /** The live session (anonymous or signed in) of a bearer token, else 401. */
  synchronized Session session(String token) {
    Session s = sessions.get(token);
    if (s == null || s.expires() != null && !Instant.now().isBefore(s.expires())) {
      throw new HttpError(401, "Missing, unknown or expired access token.");
    }
    return s;
  }

  /** The user of a signed-in bearer token, else 401. */
  synchronized String userId(String token) {
    String userId = session(token).userId();
    if (userId == null) throw new HttpError(401, "Sign-in required.");
    return userId;
  }

  synchronized JsonObject profile(String userId) {
    User u = user(userId);
    return obj("userId", u.id(), "profile", obj("attributes", u.attributes().deepCopy(), "preferences", u.preferences().deepCopy()),
        "entitlements", obj("subscriptions", List.of(), "canDownloadVideos", true, "grantedEntitlementTags", List.of()));
  }

  synchronized void deleteUser(String userId) {
    users.remove(userId);
    sessions.values().removeIf(s -> userId.equals(s.userId()));
    byRefreshToken.values().removeIf(s -> userId.equals(s.userId()));
  }

  /** The preferences form: multi_select fields whose values a user can pick. */
  synchronized JsonObject preferences(String userId) {
    user(userId);
    return form("preferences");
  }

  /** Stores picks of the preferences form, e.g. {"genres": ["drama"]}. */
  synchronized void putPreferences(String userId, JsonObject body) {
    Map<String, List<String>> errors = new LinkedHashMap<>();
    body.entrySet().forEach(e -> {
      List<String> allowed = arrAt(field("preferences", e.getKey()), "values").asList().stream()
          .map(v -> str(v.getAsJsonObject(), "value")).toList();
      if (allowed.isEmpty() || !e.getValue().isJsonArray()) errors.put(e.getKey(), List.of("Unknown preference or not a list."));
      else e.getValue().getAsJsonArray().forEach(v -> {
        if (!v.isJsonPrimitive() || !allowed.contains(v.getAsString())) errors.put(e.getKey(), List.of("Unknown value " + v + "."));
      });
    });
    if (!errors.isEmpty()) throw HttpError.invalid(errors);
    body.entrySet().forEach(e -> user(userId).preferences().add(e.getKey(), e.getValue()));
  }

  /** Favourite item ids, most recently added first. */
  synchronized List<String> favorites(String userId) {
    List<String> ids = new ArrayList<>(user(userId).favorites());
    Collections.reverse(ids);
    return ids;
  }

  synchronized void favorite(String userId, String itemId, boolean add) {
    user(userId).favorites().remove(itemId);
    if (add) user(userId).favorites().add(itemId);
  }

  /** Watch history, most recently watched first. */
  synchronized List<Map.Entry<String, Watched>> history(String userId) {
    List<Map.Entry<String, Watched>> list = new ArrayList<>();
    user(userId).history().forEach((id, watched) -> list.add(0, Map.entry(id, watched)));
    return list;
  }

  /** Progress of a user (null for anonymous) on an item, or null. */
  synchronized Watched watched(String userId, String itemId) {
    return users.containsKey(userId) ? users.get(userId).history().get(itemId) : null;
  }

  /** Records a position for a user (anonymous: ignored); without one (a resume) the last position stays. */
  synchronized void record(String userId, String itemId, Integer seconds) {
    if (!users.containsKey(userId)) return;
    Watched old = user(userId).history().remove(itemId);
    user(userId).history().put(itemId, new Watched(seconds != null ? seconds : old != null ? old.seconds() : 0, Instant.now()));
  }

  /**
   * Second-screen login code for a device with any valid token. A user authorises it on the activate
   * page ({@link #authorizeCode}); the device then polls its statusUrl, which alone hands out the session.
   */
  synchronized JsonObject createCode(String token, JsonObject body) {
    session(token);
    String code = "";
    while (code.isEmpty() || codes.containsKey(code)) {
      code = random.ints(6, 0, 32).mapToObj(i -> "" + "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(i)).reduce("", String::concat);
    }
    Code c = new Code(code, Instant.now().plus(Duration.ofMinutes(10)), objAt(body, "deviceInfo"), token(), null);
    codes.put(code, c);
    return obj("codeEntry", codeEntry(c), "validation", obj("pollingIntervalSeconds", 5, "statusUrl", "{{base}}auth/code/" + code + "/" + c.secret()),
        "secondScreen", obj("url", "{{base}}activate", "directUrl", "{{base}}activate?code=" + code, "qrCodeUrl", "{{base}}images/qr-" + code + ".png"));
  }

  synchronized JsonObject codeStatus(String code) {
    Code c = codes.get(code);
    if (c == null) throw new HttpError(404, "Unknown code.");
    return obj("codeEntry", codeEntry(c), "primaryDeviceInfo", obj("operatingSystem", Objects.toString(str(objAt(c.deviceInfo(), "os"), "name"), ""),
        "manufacturer", Objects.toString(str(objAt(c.deviceInfo(), "hardware"), "manufacturer"), "")),
        "status", c.userId() != null ? "FLOW_COMPLETED" : Instant.now().isBefore(c.expires()) ? "PENDING_SECOND_SCREEN_ACTION" : "EXPIRED");
  }

  /** The second device: a user signs in to authorise a pending code (letters in any case, spaces ignored). */
  synchronized void authorizeCode(String code, String email, String password) {
    Code c = codes.get(Objects.toString(code, "").replace(" ", "").toUpperCase(Locale.ROOT));
    if (c == null) throw HttpError.invalid(Map.of("code", List.of("Unknown code.")));
    if (c.userId() != null || !Instant.now().isBefore(c.expires())) throw HttpError.invalid(Map.of("code", List.of("This code has expired or was used.")));
    User u = credentials(email, password);
    codes.put(c.code(), new Code(c.code(), c.expires(), c.deviceInfo(), c.secret(), u.id()));
  }

  /** The statusUrl: the status, and once authorised, result.authDetails with a new session; the code is then used up. */
  synchronized JsonObject codeResult(String code, String secret) {
    Code c = codes.get(code);
    if (c == null || !c.secret().equals(secret)) throw new HttpError(404, "Unknown code.");
    JsonObject status = codeStatus(code);
    if (c.userId() == null || !users.containsKey(c.userId())) return status;
    codes.remove(code);
    status.add("result", obj("authDetails", auth(signedIn(users.get(c.userId()), ""))));
    return status;
  }

  synchronized JsonObject mvpds() {
    return obj("mvpds", mvpds.deepCopy());
  }

  /**
   * TVE. mvpdId starts a provider login: a redirect to the provider's login page with a code
   * (integrated). No mvpdId and no code: a second-screen portal where the user picks a provider
   * (delegated). An authorizationCode whose provider login is complete signs in (once); a pending or
   * unknown one gets 401.
   */
  synchronized JsonObject authenticateTve(JsonObject body) {
    if (body.has("authorizationCode")) {
      TveLogin login = tveLogins.get(str(body, "authorizationCode"));
      if (login == null || login.userId() == null || !users.containsKey(login.userId())) throw new HttpError(401, "The provider login is not complete.");
      tveLogins.remove(str(body, "authorizationCode"));
      JsonObject response = signedIn(users.get(login.userId()), "Signed in with " + login.mvpdId() + ".");
      auth(response).getAsJsonObject("principal").add("mvpd", mvpd(login.mvpdId()));
      return response;
    }
    String mvpdId = str(body, "mvpdId"), code = token();
    if (mvpdId != null) mvpdOrInvalid(mvpdId);
    tveLogins.put(code, new TveLogin(mvpdId, Instant.now().plus(Duration.ofMinutes(10)), null));
    if (mvpdId == null) {
      return obj("_meta", obj("type", "second-screen", "secondScreen", obj("portalUrl", "{{base}}auth/tve/portal?code=" + code, "authorizationCode", code)));
    }
    return obj("_meta", obj("type", "redirect", "redirect",
        obj("targetUrl", "{{base}}auth/tve/" + mvpdId + "/login?code=" + code, "authorizationCode", code)));
  }

  /** The provider's login page: its subscribers are this server's users. Completes a pending TVE code for the provider. */
  synchronized void completeTveLogin(String mvpdId, String code, String email, String password) {
    mvpdOrInvalid(mvpdId);
    TveLogin login = tveLogins.get(code);
    if (login == null || login.userId() != null || !Instant.now().isBefore(login.expires())
        || login.mvpdId() != null && !login.mvpdId().equals(mvpdId)) {
      throw HttpError.invalid(Map.of("code", List.of("Unknown, used or expired provider login.")));
    }
    tveLogins.put(code, new TveLogin(mvpdId, login.expires(), credentials(email, password).id()));
  }

  /** The provider of an id, else 400. */
  synchronized JsonObject mvpdOrInvalid(String mvpdId) {
    JsonObject m = mvpd(mvpdId);
    if (m == null) throw HttpError.invalid(Map.of("mvpdId", List.of("Unknown provider.")));
    return m;
  }

  private JsonObject mvpd(String mvpdId) {
    return mvpds.asList().stream().map(JsonElement::getAsJsonObject).filter(m -> str(m, "id").equals(mvpdId))
        .findFirst().map(JsonObject::deepCopy).orElse(null);
  }

  private User credentials(String email, String password) {
    User u = byEmail(email);
    if (u == null || !u.password().equals(password)) throw new HttpError(401, "Invalid email or password.");
    return u;
  }

  private static JsonObject auth(JsonObject signedIn) {
    return signedIn.getAsJsonObject("_meta").getAsJsonObject("auth");
  }

  private User addUser(String id, JsonObject attributes, String password, JsonObject preferences) {
    User u = new User(id != null ? id : UUID.randomUUID().toString(), str(attributes, "email"), password, attributes,
        preferences != null ? preferences : new JsonObject(), new LinkedHashSet<>(), new LinkedHashMap<>());
    users.put(u.id(), u);
    return u;
  }

  private User user(String userId) {
    if (!users.containsKey(userId)) throw new HttpError(401, "Unknown user.");
    return users.get(userId);
  }

  private User byEmail(String email) {
    return users.values().stream().filter(u -> u.email().equalsIgnoreCase(Objects.toString(email, "").trim())).findFirst().orElse(null);
  }

  /** AuthenticationComponent of type success; the tokens are in _meta.auth. */
  private JsonObject signedIn(User u, String message) {
    Session s = newSession(u.id());
    JsonObject response = meta("success", message);
    response.getAsJsonObject("_meta").add("auth", obj("token", s.token(), "refreshToken", s.refreshToken(), "expiration", iso(s.expires()),
        "principal", obj("userId", u.id()), "preferences", obj("prompt", u.preferences().size() == 0)));
    return response;
  }

  private Session newSession(String userId) {
    Session s = userId == null ? new Session(token(), null, null, null)
        : new Session(token(), token(), userId, Instant.now().plus(tokenLifetime));
    sessions.put(s.token(), s);
    if (userId != null) byRefreshToken.put(s.refreshToken(), s);
    return s;
  }

  /** Checks values against the form's input fields: "required", "regexp" and "match" (same as another field). */
  private JsonObject validate(String formName, JsonObject values) {
    JsonObject v = values != null ? values : new JsonObject();
    Map<String, List<String>> errors = new LinkedHashMap<>();
    for (JsonElement e : arrAt(forms.getAsJsonObject(formName), "display")) {
      JsonObject field = e.getAsJsonObject();
      String key = str(field, "key"), value = str(v, key);
      List<String> messages = new ArrayList<>();
      if ((value == null || value.isBlank()) && "true".equals(str(field, "required"))) messages.add(str(field, "label") + " is required.");
      for (JsonElement r : value == null || value.isBlank() ? new JsonArray() : arrAt(field, "validations")) {
        String regexp = str(r.getAsJsonObject(), "regexp"), match = str(r.getAsJsonObject(), "match");
        if (regexp != null && !value.matches(regexp) || match != null && !value.equals(str(v, match))) messages.add(str(r.getAsJsonObject(), "message"));
      }
      if (!messages.isEmpty()) errors.put(key, messages);
    }
    if (!errors.isEmpty()) throw HttpError.invalid(errors);
    return v;
  }

  private JsonObject field(String formName, String key) {
    return arrAt(forms.getAsJsonObject(formName), "display").asList().stream().map(JsonElement::getAsJsonObject)
        .filter(f -> key.equals(str(f, "key"))).findFirst().orElse(null);
  }

  private static JsonObject codeEntry(Code c) {
    return obj("code", c.code(), "expiresAt", iso(c.expires()), "expiresAtEpoch", c.expires().getEpochSecond());
  }

  private String token() {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }
}
