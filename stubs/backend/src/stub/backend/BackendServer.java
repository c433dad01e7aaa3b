// Stand-in for the video platform backend (test/dev only): an in-memory HTTP server answering the
// endpoints of the app's Retrofit interfaces (app/remote/api) and the URLs its own data hands out.
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import javax.imageio.ImageIO;
import stub.backend.Accounts.*;
import stub.backend.Json.HttpError;

/**
 * A path may start with one extra segment (the apiHash of the app's base URL, as in /abc123/config);
 * URLs in responses then keep it. Data comes from -Dstub.backend.data, else from the first
 * stubs/backend/data found walking up from the working directory.
 */
public final class BackendServer {
  private static final List<String> FORM_FACTORS = List.of("mobile", "tablet", "tv");
  private static final int SEGMENT = 10;
  /** A signed-in user streams on at most this many sessions at once. */
  private static final int MAX_STREAMS = 2;
  /** No store is simulated, so no order id is ever issued and every receipt fails validation. */
  private final Set<String> issuedOrderIds = Set.of();
  private final List<Route> routes = new ArrayList<>();
  private final Map<String, byte[]> images = new ConcurrentHashMap<>();
  /** Per user, the tokens with an open stream: a playback descriptor fetched and no interrupt since. */
  private final Map<String, Set<String>> streaming = new HashMap<>();
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "stub-backend");
    t.setDaemon(true);
    return t;
  });
  private final JsonObject bootstrap, config, menus, i18n, pages, products;
  private final Catalog catalog;
  private final Accounts accounts;
  private final HttpServer http;
  private volatile boolean reachable = true;

  private record Route(String method, String[] parts, Function<Req, Object> handler) {}

  private record Media(String type, byte[] bytes) {}

  /** 303 See Other to an absolute URL (after a web form was posted). */
  private record Redirect(String location) {}

  /** An answer with a status other than 200. */
  private record Status(int status, Object result) {}

  public static BackendServer start(int port) {
    return start(port, Duration.ofHours(1));
  }

  /** Binds 127.0.0.1; port 0 picks a free port. */
  public static BackendServer start(int port, Duration tokenLifetime) {
    try {
      return new BackendServer(port, tokenLifetime);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + port() + "/";
  }

  /**
   * Whether the device reaches this server: while it has no network (false), each request's
   * connection is closed unanswered, so the call fails as it does over no network.
   */
  public void setReachable(boolean reachable) {
    this.reachable = reachable;
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /**
   * Turns a feature on in the served config: adds {"enabled": true, "key": key} to
   * runtime["legacy.json"].features[feature] (e.g. "protection"). Call before the app fetches it.
   */
  public void enableFeature(String feature, String key) {
    JsonObject features = config.getAsJsonObject("runtime").getAsJsonObject("legacy.json").getAsJsonObject("features");
    synchronized (config) {
      if (!features.has(feature)) features.add(feature, new JsonArray());
      features.getAsJsonArray(feature).add(obj("enabled", true, "key", key));
    }
  }

  /** Arguments: [port, default 8080] [access token lifetime in seconds, default 3600]. */
  public static void main(String[] args) {
    BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
        Duration.ofSeconds(args.length > 1 ? Long.parseLong(args[1]) : 3600));
    System.out.println("Backend stand-in listening on " + server.baseUrl());
  }

  private BackendServer(int port, Duration tokenLifetime) throws IOException {
    Path data = dataDir();
    bootstrap = read(data.resolve("bootstrap.json"));
    config = read(data.resolve("config.json"));
    menus = read(data.resolve("menu.json"));
    i18n = read(data.resolve("i18n.json"));
    pages = read(data.resolve("pages.json"));
    products = read(data.resolve("products.json"));
    catalog = new Catalog(read(data.resolve("catalog.json")));
    accounts = new Accounts(read(data.resolve("accounts.json")), tokenLifetime);
    routes();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.setExecutor(pool);
    http.start();
  }

  private void routes() {
    // ConfigService, PageService
    on("GET", "bootstrap", r -> bootstrap);
    on("GET", "config", r -> config(r.formFactor()));
    on("GET", "menu", r -> obj(r.formFactor(), menuList(r.formFactor())));
    on("GET", "i18n/locales", r -> i18n.get("locales"));
    on("GET", "i18n/translations/{locale}", r -> translations(r.path("locale")));
    on("GET", "page/{pageId}", r -> page(r.path("pageId"), r.formFactor()));
    // CatalogService
    on("GET", "catalog/item/{id}", r -> obj("data", catalog.item(r.path("id"))));
    on("GET", "catalog/collection/{id}", r -> catalog.collection(r.path("id"), r.page(), r.pageSize()));
    on("GET", "catalog/collection/{id}/next", r -> catalog.next(r.path("id"), r.page(), r.pageSize()));
    on("GET", "search", r -> r.paged(catalog.search(r.query("q"))));
    on("GET", "catalog/channels", r -> r.paged(catalog.channels()));
    on("GET", "catalog/channels/{id}/schedule", this::schedule);
    // AuthService
    for (String form : List.of("login", "register", "forgotpassword")) on("GET", "auth/" + form, r -> accounts.form(form));
    on("POST", "auth/login", r -> accounts.login(r.body()));
    on("POST", "auth/register", r -> accounts.register(r.body()));
    on("POST", "auth/forgotpassword", r -> accounts.forgotPassword(r.body()));
    on("POST", "auth/refresh", r -> accounts.refresh(r.body()));
    on("POST", "hello", r -> accounts.hello(r.body()));
    on("POST", "auth/logout", r -> none(() -> accounts.logout(r.bearer())));
    on("GET", "auth/tve/mvpds", r -> accounts.mvpds());
    on("POST", "auth/tve/authenticate", r -> accounts.authenticateTve(r.body()));
    on("POST", "auth/code", r -> accounts.createCode(r.bearer(), r.body()));
    on("GET", "auth/code/{code}", r -> accounts.codeStatus(r.path("code")));
    on("GET", "auth/code/{code}/{secret}", r -> accounts.codeResult(r.path("code"), r.path("secret")));
    // The second device: web pages that authorise a TV code and stand-in TV provider logins
    on("GET", "activate", r -> html(200, WebPages.activate(r.query("code"), null)));
    on("POST", "activate", this::activate);
    on("GET", "auth/tve/portal", r -> html(200, WebPages.tvePortal(r.query("code"), arrAt(accounts.mvpds(), "mvpds"))));
    on("GET", "auth/tve/{mvpdId}/login", r -> html(200, WebPages.tveLogin(accounts.mvpdOrInvalid(r.path("mvpdId")), r.query("code"), null)));
    on("POST", "auth/tve/{mvpdId}/login", this::tveLogin);
    on("GET", "auth/tve/{mvpdId}/done", r -> html(200, WebPages.tveDone(accounts.mvpdOrInvalid(r.path("mvpdId")))));
    // UserApi
    on("GET", "user/watch-history", r -> r.paged(history(r.userId())));
    on("GET", "user/watch-history/all", r -> compact(history(r.userId())));
    on("GET", "user/favorites", r -> r.paged(favorites(r.userId())));
    on("GET", "user/favorites/all", r -> compact(favorites(r.userId())));
    on("POST", "user/favorites", r -> favorite(r, true));
    on("DELETE", "user/favorites", r -> favorite(r, false));
    on("GET", "user/profile/preferences", r -> accounts.preferences(r.userId()));
    on("PUT", "user/profile/preferences", r -> none(() -> accounts.putPreferences(r.userId(), r.body())));
    on("GET", "user/profile", r -> accounts.profile(r.userId()));
    on("DELETE", "user/profile", r -> none(() -> accounts.deleteUser(r.userId())));
    // PurchaseService
    on("GET", "purchase/in-app/{provider}/products", this::products);
    on("POST", "purchase/in-app/{provider}/validate", r -> validate(r, false));
    on("POST", "purchase/in-app/{provider}/restore", r -> validate(r, true));
    // BeaconApi and media: URLs handed out in the data
    on("GET", "playback/{id}", r -> descriptor(r, false));
    on("GET", "download/{id}", r -> descriptor(r, true));
    on("POST", "playback/{id}/resume", r -> beacon(r, false));
    on("POST", "playback/{id}/interrupt", r -> {
      stopStreaming(r.session());
      return beacon(r, true);
    });
    on("POST", "playback/{id}/beacon", r -> beacon(r, true));
    on("POST", "beacons", this::beaconBatch);
    on("GET", "images/{name}", r -> image(r.path("name")));
    on("GET", "streams/{id}/index.m3u8", r -> playlist(playable(catalog.item(r.path("id")))));
    on("GET", "streams/{id}/{segment}", r -> segment(playable(catalog.item(r.path("id"))), r.path("segment")));
  }

  private void on(String method, String pattern, Function<Req, Object> handler) {
    routes.add(new Route(method, pattern.split("/"), handler));
  }

  private static Object none(Runnable action) {
    action.run();
    return null;
  }

  // ---- config, translations, pages, schedules

  private JsonObject config(String formFactor) {
    JsonObject c = config.deepCopy();
    c.getAsJsonObject("menus").add("groups", menuList(formFactor).get("menus").deepCopy());
    return c;
  }

  /** Tablets use the mobile menus unless menu.json has a tablet entry. */
  private JsonObject menuList(String formFactor) {
    return menus.getAsJsonObject(menus.has(formFactor) ? formFactor : "mobile");
  }

  /** The exact locale, else one of the same language (en-US gets en). */
  private JsonElement translations(String locale) {
    JsonObject all = i18n.getAsJsonObject("translations");
    String language = locale.split("[-_]")[0];
    return all.has(locale) ? all.get(locale) : all.keySet().stream().filter(c -> c.split("[-_]")[0].equalsIgnoreCase(language))
        .findFirst().map(all::get).orElseThrow(() -> new HttpError(404, "No translations for " + locale));
  }

  /**
   * pages.json keeps shared templates and compact pages; the answer has the shape OneComponentParser
   * reads: {templates, page: {id, templates.<formFactor>, containerCollections}}.
   */
  private JsonObject page(String pageId, String formFactor) {
    JsonObject compact = objAt(pages.getAsJsonObject("pages"), pageId);
    if (compact == null) throw new HttpError(404, "No page " + pageId);
    List<JsonObject> containers = new ArrayList<>();
    for (JsonElement e : arrAt(compact, "containers")) {
      JsonObject c = e.getAsJsonObject(), container = obj("id", str(c, "id"), "templates", template(c, formFactor));
      if (c.has("feed")) container.add("data", obj("feed", c.get("feed"), "childrenFrom", c.get("feed")));
      if (c.has("visibility")) container.add("visibility", c.get("visibility"));
      containers.add(container);
    }
    return obj("templates", pages.get("templates"), "page", obj("id", pageId, "templates", template(compact, formFactor),
        "containerCollections", List.of(obj("id", "main", "componentId", "main", "containers", containers))));
  }

  private static JsonObject template(JsonObject compact, String formFactor) {
    JsonObject properties = objAt(compact, "properties");
    return obj(formFactor, obj("id", str(compact, "template"), "properties", properties != null ? properties : new JsonObject()));
  }

  private JsonObject schedule(Req r) {
    Instant from = r.instant("from", Instant.now().truncatedTo(ChronoUnit.DAYS));
    Instant until = r.instant("until", from.plus(Duration.ofDays(7)));
    if (!until.isAfter(from) || until.isAfter(from.plus(Duration.ofDays(31)))) {
      throw new HttpError(400, "until must be after from, by at most 31 days.");
    }
    return r.paged(catalog.schedule(r.path("id"), from, until));
  }

  // ---- user content

  private List<JsonObject> history(String userId) {
    List<JsonObject> result = new ArrayList<>();
    for (Map.Entry<String, Watched> e : accounts.history(userId)) {
      JsonObject item = catalog.find(e.getKey());
      if (item != null) result.add(item);
      if (item != null) item.getAsJsonObject("video").add("watched", watched(item, e.getValue()));
    }
    return result;
  }

  private List<JsonObject> favorites(String userId) {
    return accounts.favorites(userId).stream().map(catalog::find).filter(Objects::nonNull).toList();
  }

  /** CompactResponse: {data: [{objectId, objectType, watched}]}. */
  private static JsonObject compact(List<JsonObject> items) {
    return obj("data", items.stream().map(i -> {
      JsonObject entry = obj("objectId", str(i, "id"), "objectType", str(i, "type"));
      if (objAt(i, "video") != null && objAt(i, "video").has("watched")) entry.add("watched", objAt(i, "video").get("watched"));
      return entry;
    }).toList());
  }

  /** Body {id, type}. */
  private Object favorite(Req r, boolean add) {
    String userId = r.userId(), id = str(r.body(), "id");
    if (id == null || id.isBlank()) throw HttpError.invalid(Map.of("id", List.of("id is required.")));
    catalog.item(id);
    accounts.favorite(userId, id, add);
    return null;
  }

  /** PlaybackDescriptor.Watched of a user on an item. */
  private static JsonObject watched(JsonObject item, Watched w) {
    int duration = duration(item);
    return obj("date", iso(w.date()), "progress", obj("percentage", duration > 0 ? Math.min(100, w.seconds() * 100 / duration) : 0,
        "seconds", w.seconds(), "finished", duration > 0 && w.seconds() >= fullyWatched(duration)));
  }

  // ---- purchases

  /** ProductCatalog; granting=<tag> (repeatable) keeps the products granting one of the tags. */
  private JsonObject products(Req r) {
    r.session();
    List<String> granting = r.query.getOrDefault("granting", List.of());
    List<JsonObject> list = arrAt(provider(r), "products").asList().stream().map(JsonElement::getAsJsonObject).filter(p ->
        granting.isEmpty() || arrAt(p, "entitlements").asList().stream().anyMatch(t -> granting.contains(t.getAsString()))).toList();
    return obj("productSkus", list.stream().map(p -> str(p, "sku")).toList(), "products", list,
        "packageDefinition", products.get("packageDefinition"));
  }

  /** Validate: one purchase; restore: {purchases: [...]}. Google sends {receipt: {orderId}}, amazon {receiptId}. */
  private Object validate(Req r, boolean restore) {
    r.userId();
    provider(r);
    List<JsonElement> purchases = restore ? arrAt(r.body(), "purchases").asList() : List.of(r.body());
    if (purchases.isEmpty()) throw new HttpError(400, "No purchases given.");
    for (JsonElement p : purchases) {
      JsonObject purchase = p.isJsonObject() ? p.getAsJsonObject() : null;
      String orderId = r.path("provider").equals("google") ? str(objAt(purchase, "receipt"), "orderId") : str(purchase, "receiptId");
      if (orderId == null || !issuedOrderIds.contains(orderId)) throw new HttpError(400, "Receipt " + orderId + " was not issued by the store.");
    }
    return null;
  }

  private JsonObject provider(Req r) {
    JsonObject provider = objAt(products.getAsJsonObject("providers"), r.path("provider"));
    if (provider == null) throw new HttpError(404, "Unknown purchase provider " + r.path("provider"));
    return provider;
  }

  // ---- playback (BeaconApi)

  /** PlaybackDescriptor or DownloadDescriptor. A show plays its first episode the user has not finished. */
  private JsonObject descriptor(Req r, boolean download) {
    Session session = r.session();
    JsonObject item = catalog.item(r.path("id"));
    if (Catalog.is(item, "subtype", "TV_SHOW")) item = catalog.item(episodeToPlay(str(item, "id"), session.userId()));
    String id = str(playable(item), "id"), beacons = "{{base}}playback/" + id;
    boolean live = Catalog.isLive(item);
    if (download && live) throw new HttpError(400, "Live content cannot be downloaded.");
    access(session, item, download);
    String stream = Catalog.is(item, "subtype", "LIVE_PROGRAM") ? str(item, "channelId") : id;
    JsonObject info = obj("videoStreams", List.of(obj("url", "{{base}}streams/" + stream + "/index.m3u8", "streamType", "HLS",
        "containerType", "HLS_M3U8", "resolution", "ADAPTIVE", "label", "Auto", "live", live)),
        "audioTracks", List.of(), "subtitles", live ? List.of() : List.of(obj("url", "{{base}}streams/" + stream + "/en.vtt",
            "type", "WEBVTT", "languageCode", "en", "label", "English")),
        "advertisements", live || download ? List.of() : List.of(obj("type", "VMAP", "url", "{{base}}ads/" + id + ".vmap")));
    int duration = duration(item);
    JsonObject markers = live ? obj("end", 0) : obj("end", Math.max(0, duration - 30), "fullyWatched", fullyWatched(duration));
    JsonObject events = obj("content.playback.progress", obj("objectId", id, "objectType", str(item, "type")));
    if (download) {
      Instant expires = Instant.now().plus(Duration.ofDays(30));
      return obj("validity", obj("expiresAt", iso(expires), "expiresAtEpoch", expires.getEpochSecond()),
          "downloadInfo", info, "markers", markers, "events", events);
    }
    JsonObject refs = objAt(item, "refs"), d = obj("playbackInfo", info, "refs", obj("self", refs.get("self"), "next", refs.get("next"),
        "beacon", beacons + "/beacon", "interrupt", beacons + "/interrupt", "resume", beacons + "/resume"), "markers", markers, "events", events);
    Watched w = accounts.watched(session.userId(), id);
    if (w != null) d.add("watched", watched(item, w));
    return d;
  }

  /**
   * 403 with X-Forbidden-Reason: an item with entitlementTags needs a signed-in user ("authentication")
   * granted one of them ("entitlement"; no user is); a playback descriptor opens a stream for the
   * session, and a user streaming on MAX_STREAMS other live sessions gets "device-concurrency".
   */
  private void access(Session session, JsonObject item, boolean download) {
    JsonArray tags = arrAt(objAt(item, "video"), "entitlementTags");
    if (!tags.isEmpty()) {
      if (session.userId() == null) throw HttpError.forbidden("authentication", "Sign in to watch this.");
      JsonArray granted = arrAt(objAt(accounts.profile(session.userId()), "entitlements"), "grantedEntitlementTags");
      if (tags.asList().stream().noneMatch(granted::contains)) throw HttpError.forbidden("entitlement", "A subscription is required.");
    }
    if (download || session.userId() == null) return;
    synchronized (streaming) {
      Set<String> open = streaming.computeIfAbsent(session.userId(), u -> new HashSet<>());
      open.removeIf(token -> {
        try {
          return accounts.session(token) == null;
        } catch (HttpError ended) {
          return true;
        }
      });
      if (!open.contains(session.token()) && open.size() >= MAX_STREAMS) {
        throw HttpError.forbidden("device-concurrency", "You are already watching on " + MAX_STREAMS + " devices.");
      }
      open.add(session.token());
    }
  }

  /** The interrupt ends the session's stream. */
  private void stopStreaming(Session session) {
    synchronized (streaming) {
      if (session.userId() != null) streaming.getOrDefault(session.userId(), new HashSet<>()).remove(session.token());
    }
  }

  private String episodeToPlay(String showId, String userId) {
    List<String> episodes = catalog.episodes(showId);
    if (episodes.isEmpty()) throw new HttpError(404, showId + " has no episodes.");
    return episodes.stream().filter(id -> accounts.watched(userId, id) == null
        || accounts.watched(userId, id).seconds() < fullyWatched(duration(catalog.item(id)))).findFirst().orElse(episodes.get(0));
  }

  /** Resume (no body) or interrupt/beacon ({"progress": seconds}); recorded for signed-in users. */
  private Object beacon(Req r, boolean withProgress) {
    Session session = r.session();
    JsonObject item = playable(catalog.item(r.path("id")));
    Integer seconds = withProgress ? intAt(r.body(), "progress") : null;
    if (withProgress && (seconds == null || seconds < 0)) throw HttpError.invalid(Map.of("progress", List.of("Expected seconds >= 0.")));
    if (!Catalog.isLive(item)) accounts.record(session.userId(), str(item, "id"), seconds);
    return null;
  }

  /** A JSON array of BeaconEvents; payload.objectId and payload.progress are recorded for the caller. */
  private Object beaconBatch(Req r) {
    Session session = r.session();
    if (!r.json().isJsonArray()) throw new HttpError(400, "Expected a JSON array of beacon events.");
    for (JsonElement e : r.json().getAsJsonArray()) {
      JsonObject payload = e.isJsonObject() ? objAt(e.getAsJsonObject(), "payload") : null;
      JsonObject item = str(payload, "objectId") == null ? null : catalog.find(str(payload, "objectId"));
      if (Catalog.is(item, "type", "ITEM") && !Catalog.isLive(item) && intAt(payload, "progress") != null) {
        accounts.record(session.userId(), str(item, "id"), intAt(payload, "progress"));
      }
    }
    return null;
  }

  /** Items (not collections) with a video; anything else answers 404 on playback URLs. */
  private static JsonObject playable(JsonObject item) {
    if (!Catalog.is(item, "type", "ITEM") || objAt(item, "video") == null) throw new HttpError(404, str(item, "id") + " is not playable.");
    return item;
  }

  private static int duration(JsonObject item) {
    return Objects.requireNonNullElse(intAt(objAt(item, "video"), "duration"), 0);
  }

  private static int fullyWatched(int duration) {
    return duration * 95 / 100;
  }

  // ---- second-device web pages

  /** Form fields code, email, password (form-encoded or JSON); a refusal shows the form again with the reason. */
  private Object activate(Req r) {
    Map<String, String> form = r.form();
    try {
      accounts.authorizeCode(form.get("code"), form.get("email"), form.get("password"));
      return html(200, WebPages.activated());
    } catch (HttpError e) {
      return html(e.status, WebPages.activate(form.get("code"), reason(e)));
    }
  }

  /** Completes the provider login of form field code, then returns to .../done?one_status=success. */
  private Object tveLogin(Req r) {
    Map<String, String> form = r.form();
    String mvpdId = r.path("mvpdId");
    try {
      accounts.completeTveLogin(mvpdId, form.get("code"), form.get("email"), form.get("password"));
      return new Redirect(r.base + "auth/tve/" + URLEncoder.encode(mvpdId, StandardCharsets.UTF_8) + "/done?one_status=success");
    } catch (HttpError e) {
      return html(e.status, WebPages.tveLogin(accounts.mvpdOrInvalid(mvpdId), form.get("code"), reason(e)));
    }
  }

  /** The first field message of an error, else its message. */
  private static String reason(HttpError e) {
    JsonObject validation = objAt(objAt(objAt(e.body, "_meta"), "error"), "validation");
    return validation == null ? e.getMessage() : validation.entrySet().iterator().next().getValue().getAsJsonArray().get(0).getAsString();
  }

  private static Object html(int status, String page) {
    Media media = new Media("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    return status == 200 ? media : new Status(status, media);
  }

  // ---- media

  /** A 64x36 PNG coloured after its name. */
  private Media image(String name) {
    if (!name.endsWith(".png")) throw new HttpError(404, "Only .png images exist.");
    return new Media("image/png", images.computeIfAbsent(name, n -> {
      BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
      var g = img.createGraphics();
      g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f));
      g.fillRect(0, 0, 64, 36);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        ImageIO.write(img, "png", out);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return out.toByteArray();
    }));
  }

  /** HLS media playlist of {@link #segment} URLs: VOD spans the duration, live is a 3-segment window. */
  private static Media playlist(JsonObject item) {
    boolean live = Catalog.isLive(item);
    long first = live ? Instant.now().getEpochSecond() / SEGMENT : 0, count = live ? 3 : Math.max(1, (duration(item) + SEGMENT - 1) / SEGMENT);
    StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n#EXT-X-MEDIA-SEQUENCE:" + first
        + (live ? "\n" : "\n#EXT-X-PLAYLIST-TYPE:VOD\n"));
    for (long i = first; i < first + count; i++) m3u8.append("#EXTINF:" + SEGMENT + ".0,\n" + i + ".ts\n");
    return new Media("application/vnd.apple.mpegurl", (m3u8 + (live ? "" : "#EXT-X-ENDLIST\n")).getBytes(StandardCharsets.UTF_8));
  }

  /** Segment "N.ts" of a playlist above (Streams makes it), or "en.vtt" (the title as a subtitle); VOD segments past the duration are 404. */
  private static Media segment(JsonObject item, String name) {
    if (name.equals("en.vtt")) return new Media("text/vtt", ("WEBVTT\n\n00:00.000 --> 00:10.000\n" + str(item, "title") + "\n")
        .getBytes(StandardCharsets.UTF_8));
    long index;
    try {
      index = name.endsWith(".ts") ? Long.parseLong(name.substring(0, name.length() - 3)) : -1;
    } catch (NumberFormatException e) {
      index = -1;
    }
    if (index < 0 || !Catalog.isLive(item) && index >= Math.max(1, (duration(item) + SEGMENT - 1) / SEGMENT)) {
      throw new HttpError(404, "No segment " + name + " of " + str(item, "id"));
    }
    return new Media("video/mp2t", Streams.segment(index, SEGMENT));
  }

  // ---- HTTP plumbing

  private void handle(HttpExchange exchange) {
    try (exchange) {
      if (!reachable) return;
      Req r = new Req(exchange);
      int status = 200;
      Object result;
      try {
        result = dispatch(r);
      } catch (HttpError e) {
        status = e.status;
        result = e.body;
        e.headers.forEach(exchange.getResponseHeaders()::set);
      } catch (RuntimeException e) {
        status = 500;
        result = meta("notification", "Internal error: " + e);
      }
      if (result instanceof Status st) {
        status = st.status();
        result = st.result();
      }
      if (result instanceof Redirect redirect) {
        exchange.getResponseHeaders().set("Location", redirect.location());
        exchange.sendResponseHeaders(303, -1);
        return;
      }
      if (result == null) {
        exchange.sendResponseHeaders(204, -1);
        return;
      }
      Media media = result instanceof Media m ? m : new Media("application/json; charset=utf-8",
          GSON.toJson((JsonElement) result).replace("{{base}}", r.base).getBytes(StandardCharsets.UTF_8));
      exchange.getResponseHeaders().set("Content-Type", media.type());
      exchange.sendResponseHeaders(status, media.bytes().length);
      exchange.getResponseBody().write(media.bytes());
    } catch (IOException ignored) {
      // the client went away
    }
  }

  /** Matches the path as is, else without its first segment (the apiHash). */
  private Object dispatch(Req r) {
    for (int skip = 0; skip <= Math.min(1, r.segments.size()); skip++) {
      List<String> rest = r.segments.subList(skip, r.segments.size());
      for (Route route : routes) {
        boolean match = route.method.equals(r.method) && route.parts.length == rest.size();
        r.params.clear();
        for (int i = 0; match && i < rest.size(); i++) {
          if (route.parts[i].startsWith("{")) r.params.put(route.parts[i].replaceAll("[{}]", ""), rest.get(i));
          else match = route.parts[i].equals(rest.get(i));
        }
        if (!match) continue;
        if (skip == 1) r.base += URLEncoder.encode(r.segments.get(0), StandardCharsets.UTF_8) + "/";
        return route.handler.apply(r);
      }
    }
    throw new HttpError(404, "No endpoint " + r.method + " " + r.exchange.getRequestURI().getRawPath());
  }

  private static Path dataDir() {
    if (System.getProperty("stub.backend.data") != null) return Path.of(System.getProperty("stub.backend.data"));
    for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
      if (Files.isDirectory(dir.resolve("stubs/backend/data"))) return dir.resolve("stubs/backend/data");
    }
    throw new IllegalStateException("stubs/backend/data not found; set -Dstub.backend.data=<dir>");
  }

  /** One request: decoded path segments, query parameters, lazily parsed JSON body. */
  private final class Req {
    final HttpExchange exchange;
    final String method;
    final List<String> segments = new ArrayList<>();
    final Map<String, List<String>> query = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    String base;
    private JsonElement json;

    Req(HttpExchange exchange) {
      this.exchange = exchange;
      method = exchange.getRequestMethod();
      String host = exchange.getRequestHeaders().getFirst("Host");
      base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
      for (String s : exchange.getRequestURI().getRawPath().split("/")) {
        if (!s.isEmpty()) segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
      }
      String raw = exchange.getRequestURI().getRawQuery();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        query.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
            .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }

    String path(String name) {
      return params.get(name);
    }

    /** The last value: the app may append a second page/pageSize to a feed URL. */
    String query(String name) {
      List<String> values = query.get(name);
      return values == null ? null : values.get(values.size() - 1);
    }

    int page() {
      return number("page", 1, 100_000);
    }

    int pageSize() {
      return number("pageSize", 20, 100);
    }

    private int number(String name, int fallback, int max) {
      try {
        int n = query(name) == null ? fallback : Integer.parseInt(query(name));
        if (n >= 1 && n <= max) return n;
      } catch (NumberFormatException ignored) {
        // answered below
      }
      throw new HttpError(400, name + " must be a number from 1 to " + max);
    }

    JsonObject paged(List<JsonObject> all) {
      return Catalog.paged(all, page(), pageSize(), null, null);
    }

    Instant instant(String name, Instant fallback) {
      try {
        return query(name) == null ? fallback : Instant.parse(query(name));
      } catch (DateTimeException e) {
        throw new HttpError(400, name + " must be a UTC time like 2024-01-31T18:00:00Z");
      }
    }

    String formFactor() {
      if (!FORM_FACTORS.contains(Objects.toString(query("form-factor")))) throw new HttpError(400, "form-factor must be one of " + FORM_FACTORS);
      return query("form-factor");
    }

    String bearer() {
      String h = exchange.getRequestHeaders().getFirst("Authorization");
      return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    }

    Session session() {
      return accounts.session(bearer());
    }

    String userId() {
      return accounts.userId(bearer());
    }

    JsonElement json() {
      try {
        if (json == null) json = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return json;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      } catch (JsonParseException e) {
        throw new HttpError(400, "Body is not valid JSON.");
      }
    }

    /** Web form fields: a form-encoded body, else the string members of a JSON body. */
    Map<String, String> form() {
      Map<String, String> fields = new HashMap<>();
      String type = Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), "");
      if (!type.startsWith("application/x-www-form-urlencoded")) {
        body().entrySet().forEach(e -> fields.put(e.getKey(), str(body(), e.getKey())));
        return fields;
      }
      try {
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
          String[] kv = pair.split("=", 2);
          if (!kv[0].isEmpty()) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return fields;
    }

    /** The body as an object; an empty body counts as {}. */
    JsonObject body() {
      if (json().isJsonNull()) return new JsonObject();
      if (!json().isJsonObject()) throw new HttpError(400, "Body must be a JSON object.");
      return json().getAsJsonObject();
    }
  }
}
