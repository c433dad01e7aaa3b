/*
 * Stand-in for com.npaw.analytics.video.ads.AdAdapter of the NPAW (Youbora) Android SDK 7, which
 * is not served here; it carries the members the vendored IMA adapter uses.
 *
 * An ad adapter reports the ads of a view through the same VideoAdapter as the content: adStart,
 * adJoin, adPause, adResume, adStop, adError, adBreakStart/adBreakStop, adQuartile, adClick and
 * adManifest, each with the ad getters (position, title, duration, insertion type, ...).
 */
package com.npaw.analytics.video.ads;

import com.npaw.analytics.video.Flags;
import com.npaw.analytics.video.VideoAdapter;
import com.npaw.analytics.video.player.PlayerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdAdapter<T> extends PlayerAdapter<T> {

    /** Where an ad plays relative to the content. */
    public enum AdPosition {
        PRE("pre"), MID("mid"), POST("post"), UNKNOWN("unknown");

        private final String value;

        AdPosition(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** How ads are inserted: by the client player or stitched by the server. */
    public enum InsertionType {
        CLIENT_SIDE("csai"), SERVER_SIDE("ssai");

        private final String value;

        InsertionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Why an ad manifest (VAST/VMAP) could not be used. */
    public enum ManifestError {
        NO_RESPONSE, EMPTY_RESPONSE, WRONG_RESPONSE
    }

    /** Time measurements of the current ad. */
    public static final class AdChronos {
        public final Chronos adViewability = new Chronos();

        public Chronos getAdViewability() {
            return adViewability;
        }
    }

    /** A stopwatch. */
    public static final class Chronos {
        private long startTime = -1L;

        public void start() {
            startTime = System.currentTimeMillis();
        }

        /** Milliseconds since start (0 when never started); with stop, the watch is reset. */
        public long getDeltaTime(boolean stop) {
            if (startTime < 0) return 0L;
            long delta = System.currentTimeMillis() - startTime;
            if (stop) startTime = -1L;
            return delta;
        }
    }

    private final Flags adFlags = new Flags();
    private final AdChronos adChronos = new AdChronos();

    public AdAdapter(T player) {
        super(player);
    }

    public Flags getAdFlags() {
        return adFlags;
    }

    public AdChronos getAdChronos() {
        return adChronos;
    }

    public String getAdapterId() {
        return "AdAdapter@" + Integer.toHexString(System.identityHashCode(this));
    }

    // ---- ad getters ----

    public AdPosition getPosition() { return AdPosition.UNKNOWN; }
    public Integer getGivenAds() { return null; }
    public Integer getGivenBreaks() { return null; }
    public List<?> getBreaksTime() { return null; }
    public String getAdCreativeId() { return null; }
    public String getAdInsertionType() { return null; }
    public String getAdProvider() { return null; }
    public Boolean getIsAdSkippable() { return null; }

    @Override
    protected String eventName(String event) {
        if ("joinTime".equals(event)) return "adJoin";
        return "ad" + Character.toUpperCase(event.charAt(0)) + event.substring(1);
    }

    @Override
    public void fireStart(Map<String, String> params) {
        if (!getFlags().isStarted.get()) {
            adChronos.adViewability.start();
            if (adFlags.shouldDelayAdBreakStart.get()) {
                fireAdBreakStart();
            }
        }
        super.fireStart(params);
    }

    public void fireAdBreakStart() {
        VideoAdapter adapter = getVideoAdapter();
        if (adapter != null && !adapter.getFlags().isAdBreakStarted.getAndSet(true)) {
            Map<String, String> params = new HashMap<>();
            if (getGivenAds() != null) params.put("givenAds", String.valueOf(getGivenAds()));
            params.put("position", getPosition().getValue());
            adapter.send("adBreakStart", params, this);
        }
    }

    public void fireAdBreakStop() {
        VideoAdapter adapter = getVideoAdapter();
        if (getFlags().isStarted.get()) {
            fireStop();
        }
        if (adapter != null && adapter.getFlags().isAdBreakStarted.getAndSet(false)) {
            adapter.send("adBreakStop", new HashMap<>(), this);
            adapter.onAdBreakStopped();
        }
    }

    public void fireQuartile(int quartile) {
        if (getFlags().isStarted.get() && quartile >= 1 && quartile <= 3) {
            Map<String, String> params = new HashMap<>();
            params.put("quartile", String.valueOf(quartile));
            send("quartile", params);
        }
    }

    public void fireClick() {
        fireClick(null);
    }

    public void fireClick(String url) {
        Map<String, String> params = new HashMap<>();
        if (url != null) params.put("adUrl", url);
        send("click", params);
    }

    public void fireSkip() {
        Map<String, String> params = new HashMap<>();
        params.put("skipped", "true");
        fireStop(params);
    }

    public void fireManifest(ManifestError error, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("errorType", error == null ? null : error.name());
        if (message != null) params.put("errorMessage", message);
        send("manifest", params);
    }

    @Override
    public void fireStop(Map<String, String> params) {
        super.fireStop(params);
        adChronos.adViewability.getDeltaTime(true);
    }
}
