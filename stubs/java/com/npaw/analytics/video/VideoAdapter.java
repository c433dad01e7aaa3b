/*
 * Stand-in for com.npaw.analytics.video.VideoAdapter of the NPAW (Youbora) Android SDK 7, which
 * is not served here. One video view: its content adapter and ad adapter, the view flags, and the
 * NQS traffic. Every event carries the account code, the view code and a timemark, plus the
 * current getters of the adapter that fired it; start also carries the analytics options. While a
 * view is started a ping goes out every 5 seconds. Nothing is sent while the options are disabled.
 */
package com.npaw.analytics.video;

import com.npaw.NpawPlugin;
import com.npaw.analytics.video.ads.AdAdapter;
import com.npaw.analytics.video.player.PlayerAdapter;
import com.npaw.core.util.Timer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VideoAdapter {
    private static final long PING_INTERVAL_MS = 5000L;

    private final NpawPlugin plugin;
    private final PlayerAdapter<?> playerAdapter;
    private final AdAdapter<?> adAdapter;
    private final Flags flags = new Flags();
    private final Timer pingTimer;
    private String viewCode = newViewCode();
    private boolean destroyed;

    VideoAdapter(NpawPlugin plugin, PlayerAdapter<?> playerAdapter, AdAdapter<?> adAdapter) {
        this.plugin = plugin;
        this.playerAdapter = playerAdapter;
        this.adAdapter = adAdapter;
        this.pingTimer = new Timer(delta -> ping(delta), PING_INTERVAL_MS);
        flags.isInitialized.set(true);
        if (playerAdapter != null) playerAdapter.setVideoAdapter(this);
        if (adAdapter != null) adAdapter.setVideoAdapter(this);
    }

    private static String newViewCode() {
        return UUID.randomUUID().toString();
    }

    public PlayerAdapter<?> getPlayerAdapter() {
        return playerAdapter;
    }

    public AdAdapter<?> getAdAdapter() {
        return adAdapter;
    }

    public Flags getFlags() {
        return flags;
    }

    public FlagsState getFlagsState() {
        return flags.snapshot();
    }

    public boolean isLive() {
        return playerAdapter != null && playerAdapter.isLive();
    }

    public boolean isAdPlaying() {
        return adAdapter != null && adAdapter.getFlags().isStarted.get();
    }

    /** Ends the view (stop is sent if it was running) and detaches both adapters. */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        if (adAdapter != null) {
            adAdapter.fireStop();
            adAdapter.unregisterListeners();
        }
        if (playerAdapter != null) {
            playerAdapter.fireStop();
            playerAdapter.unregisterListeners();
        }
        pingTimer.destroy();
    }

    public void onStarted(PlayerAdapter<?> adapter) {
        if (adapter == playerAdapter) {
            flags.isStarted.set(true);
            pingTimer.start();
        }
    }

    public void onStopped(PlayerAdapter<?> adapter) {
        if (adapter == playerAdapter) {
            flags.isStarted.set(false);
            pingTimer.stop();
            viewCode = newViewCode();
        }
    }

    public void onAdBreakStopped() {
        if (playerAdapter != null) playerAdapter.onAdBreakStopped();
    }

    private void ping(long delta) {
        Map<String, String> params = new HashMap<>();
        params.put("pingTime", String.valueOf(delta / 1000.0));
        send("ping", params, playerAdapter);
    }

    /** Sends one event; [from] is the adapter whose getters describe it. */
    public void send(String event, Map<String, String> params, PlayerAdapter<?> from) {
        if (destroyed || !plugin.getAnalyticsOptions().isEnabled()) {
            return;
        }
        Map<String, String> all = new HashMap<>();
        all.put("accountCode", plugin.getAccountCode());
        all.put("code", viewCode);
        all.put("timemark", String.valueOf(System.currentTimeMillis()));
        if ("start".equals(event)) {
            all.putAll(plugin.getAnalyticsOptions().toParams());
        }
        if (from instanceof AdAdapter) {
            describeAd((AdAdapter<?>) from, all);
        } else if (from != null) {
            describeContent(from, all);
        }
        if (params != null) {
            all.putAll(params);
        }
        NqsClient.send(plugin.getAnalyticsOptions().getHost(), event, all, plugin.isLogEvents());
    }

    private static void put(Map<String, String> params, String key, Object value) {
        if (value != null) params.put(key, String.valueOf(value));
    }

    private void describeContent(PlayerAdapter<?> a, Map<String, String> p) {
        put(p, "playhead", a.getPlayhead());
        put(p, "mediaDuration", a.getDuration());
        put(p, "bitrate", a.getBitrate());
        put(p, "throughput", a.getThroughput());
        put(p, "rendition", a.getRendition());
        put(p, "title", a.getTitle());
        put(p, "mediaResource", a.getResource());
        put(p, "live", a.isLive());
        put(p, "playrate", a.getPlayRate());
        put(p, "fps", a.getFramesPerSecond());
        put(p, "droppedFrames", a.getDroppedFrames());
        put(p, "latency", a.getLatency());
        put(p, "videoCodec", a.getVideoCodec());
        put(p, "audioCodec", a.getAudioCodec());
        put(p, "player", a.getPlayerName());
        put(p, "playerVersion", a.getPlayerVersion());
    }

    private void describeAd(AdAdapter<?> a, Map<String, String> p) {
        if (playerAdapter != null) put(p, "playhead", playerAdapter.getPlayhead());
        put(p, "adPlayhead", a.getPlayhead());
        put(p, "adDuration", a.getDuration());
        put(p, "adTitle", a.getTitle());
        put(p, "adPosition", a.getPosition() == null ? null : a.getPosition().getValue());
        put(p, "adInsertionType", a.getAdInsertionType());
        put(p, "adProvider", a.getAdProvider());
        put(p, "adCreativeId", a.getAdCreativeId());
        put(p, "givenAds", a.getGivenAds());
        put(p, "givenBreaks", a.getGivenBreaks());
        put(p, "breaksTime", a.getBreaksTime());
        put(p, "skippable", a.getIsAdSkippable());
        put(p, "adPlayerName", a.getPlayerName());
    }

    /** Builds a VideoAdapter for a plugin; see NpawPlugin.videoBuilder(). */
    public static class Builder {
        private final NpawPlugin plugin;
        private PlayerAdapter<?> playerAdapter;
        private AdAdapter<?> adAdapter;

        public Builder(NpawPlugin plugin) {
            this.plugin = plugin;
        }

        public Builder setPlayerAdapter(PlayerAdapter<?> playerAdapter) {
            this.playerAdapter = playerAdapter;
            return this;
        }

        public Builder setAdAdapter(AdAdapter<?> adAdapter) {
            this.adAdapter = adAdapter;
            return this;
        }

        public VideoAdapter build() {
            VideoAdapter adapter = new VideoAdapter(plugin, playerAdapter, adAdapter);
            plugin.register(adapter);
            return adapter;
        }
    }
}
