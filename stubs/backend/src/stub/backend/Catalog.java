// Stand-in for the video platform backend (test/dev only): the content catalog of data/catalog.json.
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.*;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import stub.backend.Json.HttpError;

/**
 * Items are ContentItem maps. Images, refs (also refs.download, refs.tvShow) and video.playback/download URLs are added when an item
 * is served ("{{base}}" becomes the server's base URL). Channel schedules are generated from each
 * channel's program list: every UTC day starts with the first program and cycles through the list.
 */
final class Catalog {
  private final Map<String, JsonObject> items = new LinkedHashMap<>();
  private final Map<String, List<String>> children = new LinkedHashMap<>();
  private final Map<String, JsonArray> programs = new LinkedHashMap<>();

  Catalog(JsonObject data) {
    arrAt(data, "items").forEach(e -> items.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("children").entrySet()) {
      List<String> ids = new ArrayList<>();
      e.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
      check(is(items.get(e.getKey()), "type", "COLLECTION") && ids.stream().allMatch(items::containsKey), e.getKey());
      children.put(e.getKey(), ids);
    }
    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("schedules").entrySet()) {
      JsonArray list = e.getValue().getAsJsonArray();
      check(is(items.get(e.getKey()), "subtype", "LIVE_CHANNEL") && !list.isEmpty(), e.getKey());
      list.forEach(p -> check(intAt(p.getAsJsonObject(), "minutes") != null && intAt(p.getAsJsonObject(), "minutes") > 0, e.getKey()));
      programs.put(e.getKey(), list);
    }
  }

  /** The served item, or 404. */
  JsonObject item(String id) {
    JsonObject item = find(id);
    if (item == null) throw new HttpError(404, "No catalog item " + id);
    return item;
  }

  /** The served item or null; program ids ("channelId-startEpochSeconds") are resolved too. */
  JsonObject find(String id) {
    if (items.containsKey(id)) return decorate(items.get(id));
    int dash = id.lastIndexOf('-');
    if (dash < 1 || !programs.containsKey(id.substring(0, dash))) return null;
    try {
      Instant start = Instant.ofEpochSecond(Long.parseLong(id.substring(dash + 1)));
      return schedule(id.substring(0, dash), start, start.plusSeconds(1)).stream()
          .filter(p -> id.equals(str(p, "id"))).findFirst().orElse(null);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  JsonObject collection(String id, int page, int pageSize) {
    JsonObject collection = item(id);
    if (!is(collection, "type", "COLLECTION")) throw new HttpError(404, id + " is not a collection");
    return paged(children.getOrDefault(id, List.of()).stream().map(this::item).toList(), page, pageSize, collection, null);
  }

  /** What follows an item: the rest of its show for episodes (binge), else its later siblings. */
  JsonObject next(String id, int page, int pageSize) {
    boolean episode = is(item(id), "subtype", "TV_SHOW_EPISODE");
    String parent = parentOf(id);
    List<String> sequence = children.getOrDefault(parent, List.of());
    if (episode && parentOf(parent) != null) sequence = episodes(parent = parentOf(parent));
    List<JsonObject> after = sequence.subList(sequence.indexOf(id) + 1, sequence.size()).stream().map(this::item).toList();
    return paged(after, page, pageSize, parent == null ? null : item(parent),
        obj("type", episode ? "BINGE" : "UP_NEXT", "autoplayFirst", episode, "countdownSeconds", episode ? 10 : 0));
  }

  /** Episode ids of a show in season order. */
  List<String> episodes(String showId) {
    List<String> result = new ArrayList<>();
    children.getOrDefault(showId, List.of()).forEach(s -> result.addAll(children.getOrDefault(s, List.of())));
    return result;
  }

  /** Items whose title or description contains the query, ignoring case. */
  List<JsonObject> search(String query) {
    String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
    return q.isEmpty() ? List.of() : items.values().stream()
        .filter(i -> (str(i, "title") + "\n" + str(i, "description")).toLowerCase(Locale.ROOT).contains(q))
        .map(Catalog::decorate).toList();
  }

  List<JsonObject> channels() {
    return items.values().stream().filter(i -> is(i, "subtype", "LIVE_CHANNEL")).map(Catalog::decorate).toList();
  }

  /** Programs overlapping [from, until); the last program of a day is cut at midnight. */
  List<JsonObject> schedule(String channelId, Instant from, Instant until) {
    JsonArray list = programs.get(channelId);
    if (list == null) throw new HttpError(404, "No channel " + channelId);
    List<JsonObject> result = new ArrayList<>();
    for (Instant day = from.truncatedTo(ChronoUnit.DAYS); day.isBefore(until); day = day.plus(Duration.ofDays(1))) {
      Instant t = day, midnight = day.plus(Duration.ofDays(1));
      for (int i = 0; t.isBefore(midnight) && t.isBefore(until); i++) {
        JsonObject p = list.get(i % list.size()).getAsJsonObject();
        Instant end = t.plus(Duration.ofMinutes(intAt(p, "minutes")));
        end = end.isAfter(midnight) ? midnight : end;
        if (end.isAfter(from)) {
          result.add(decorate(obj("id", channelId + "-" + t.getEpochSecond(), "type", "ITEM", "subtype", "LIVE_PROGRAM",
              "title", str(p, "title"), "description", str(p, "description"), "channelId", channelId,
              "schedule", obj("startsAt", iso(t), "endsAt", iso(end), "startsAtEpoch", t.getEpochSecond(),
                  "endsAtEpoch", end.getEpochSecond()),
              "video", obj("duration", Duration.between(t, end).toSeconds()))));
        }
        t = end;
      }
    }
    return result;
  }

  /** One page (1-based) of a list as a PaginatedResponse. */
  static JsonObject paged(List<JsonObject> all, int page, int pageSize, JsonObject collection, JsonObject meta) {
    int from = (int) Math.min(all.size(), (long) (page - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
    JsonObject response = obj("data", all.subList(from, to),
        "pageInfo", obj("page", page, "pageSize", pageSize, "total", all.size(), "hasMore", to < all.size()));
    if (meta != null) response.add("_meta", meta);
    if (collection != null) response.add("collection", collection);
    return response;
  }

  static boolean isLive(JsonObject item) {
    return String.valueOf(str(item, "subtype")).startsWith("LIVE_");
  }

  static boolean is(JsonObject item, String key, String value) {
    return item != null && value.equals(str(item, key));
  }

  private String parentOf(String id) {
    return children.keySet().stream().filter(k -> children.get(k).contains(id)).findFirst().orElse(null);
  }

  private static JsonObject decorate(JsonObject raw) {
    JsonObject o = raw.deepCopy();
    String id = str(o, "id"), base = "{{base}}";
    boolean collection = is(o, "type", "COLLECTION");
    if (!o.has("images")) {
      o.add("images", obj("poster", obj("portrait", image(id, "poster")), "still", obj("landscape", image(id, "still")),
          "thumbnail", obj("portrait", image(id, "thumb-portrait"), "landscape", image(id, "thumb-landscape"))));
    }
    o.add("refs", obj("self", base + (collection ? "catalog/collection/" : "catalog/item/") + id,
        "next", base + "catalog/collection/" + id + "/next"));
    if (!collection || is(o, "subtype", "TV_SHOW")) {
      JsonObject video = o.has("video") ? o.getAsJsonObject("video") : new JsonObject();
      video.addProperty("playback", base + "playback/" + id);
      if (!isLive(o) && !collection) video.addProperty("download", base + "download/" + id);
      if (!video.has("entitlementTags")) video.add("entitlementTags", new JsonArray());
      o.add("video", video);
    }
    // The download manager reads the descriptor URL from refs.download and an episode's show id from refs.tvShow.
    if (objAt(o, "video") != null && objAt(o, "video").has("download")) o.getAsJsonObject("refs").add("download", objAt(o, "video").get("download"));
    if (str(objAt(o, "tvShow"), "id") != null) o.getAsJsonObject("refs").addProperty("tvShow", str(objAt(o, "tvShow"), "id"));
    return o;
  }

  private static JsonElement image(String id, String kind) {
    return tree(List.of(obj("url", "{{base}}images/" + id + "-" + kind + ".png")));
  }

  private static void check(boolean ok, String key) {
    if (!ok) throw new IllegalStateException("catalog.json: bad entry " + key);
  }
}
