package app.cast.media;

import org.json.JSONObject;

/**
 * Contains information provided to the playback device to load a media item.
 */
public class MediaLoadInfo {
    public boolean autoplay;
    public @i.p0_2 final String contentId;
    public @i.p0_2 final String contentType;
    public @i.p0_2 final long[] activeTrackIds;
    public @i.p0_2 final JSONObject customData;
    public long position;
    public double playbackRate;
    /**
     * Both bounds are inclusive: 0.5 and 2.0 are accepted by setPlaybackRate.
     */
    public static final double PLAYBACK_RATE_MIN = 0.5;
    public static final double PLAYBACK_RATE_MAX = 2.0;

    /**
     * A builder class for {@link MediaLoadInfo} objects.
     */
    public static class Builder {
        /**
         * Creates an instance of {@link MediaLoadInfo} based on the parameters that were set on the
         * {@link Builder}.
         */
        public @i.n0_2 MediaLoadInfo build() {
            // Argument order differs from field order; contentId and contentType are both strings,
            // so swapping them would compile but exchange the values.
            return new MediaLoadInfo(autoplay,
                                     position,
                                     playbackRate,
                                     activeTrackIds,
                                     customData,
                                     contentId, 
                                     contentType,
                                     null);
        }
        /**
         * Sets the active track IDs.
         * @param activeTrackIds the media tracks to include by default.
         */
        public @i.n0_2 Builder setActiveTrackIds(@i.n0_2 long[] activeTrackIds) {
            this.activeTrackIds = activeTrackIds;
            return this;
        }

        /**
         * Sets whether or not the playback will automatically start upon loading media.
         * @param autoplay {@code true} to enable autoplay, {@code false} to disable autoplay.
         */
        public @i.n0_2 Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        /**
         * Sets the app-specific content ID.
         * @param contentId the app-specific content ID.
         */
        public @i.n0_2 Builder setContentId(@i.p0_2 String contentId) {
            this.contentId = contentId;
            return this;
        }

        /**
         * Sets the MIME content type.
         * @param contentType the MIME content type.
         */
        public @i.n0_2 Builder setContentType(@i.p0_2 String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Sets the application-specific custom data (in JSON format).
         * @param customData the application-specific JSON object.
         */
        public @i.n0_2 Builder setCustomData(@i.p0_2 JSONObject customData) {
            this.customData = customData;
            return this;
        }

        /**
         * Sets the start position (in milliseconds) from the beginning of the content.
         * @param position the start position (in milliseconds) from the beginning of the content.
         */
        public @i.n0_2 Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        /**
         * Sets the start playback rate
         * @param playbackRate the value for the start playback rate
         */
        public @i.n0_2 Builder setPlaybackRate(double playbackRate) {
            // Double.compare treats NaN as greater than every number, so NaN is rejected here too;
            // for example 2.5 and 0.25 throw, while 1.0 passes.
            if (Double.compare(playbackRate, PLAYBACK_RATE_MAX) > 0 || Double.compare(playbackRate, PLAYBACK_RATE_MIN) < 0)
                throw new IllegalArgumentException("playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX");
            this.playbackRate = playbackRate;
            return this;
        }

        /* Initialize to defaults */
        public boolean autoplay = true;
        public @i.p0_2 String contentId;
        public @i.p0_2 String contentType;
        public long[] activeTrackIds;
        public @i.p0_2 JSONObject customData;
        /**
         * A position of -1 is the default start value, used when setPosition is never called.
         */
        public long position = -1;
        /**
         * The float literal 1.0f widens to exactly 1.0, which lies within the allowed range.
         */
        public double playbackRate = 1.0f;
    }

    public MediaLoadInfo(boolean autoplay, long position, double playbackRate,
                                 long[] activeTrackIds,
                                 JSONObject customData,
                                 String contentId,
                                 String contentType,
                                 ContentTypeHint hint) {
        // The hint argument is not stored by this constructor.
        this.autoplay = autoplay;
        this.position = position;
        this.playbackRate = playbackRate;
        // The array is kept as given, so later changes to it by the caller show through this
        // object.
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    /**
     * Returns array of IDs of the active tracks.
     * @return array of IDs of the active tracks.
     */
    public @i.p0_2 long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    /**
     * Returns {@code true} if autoplay is enabled, {@code false} if disabled.
     * @return {@code true} if autoplay is enabled, {@code false} if disabled.
     */
    public boolean isAutoplay() {
        return autoplay;
    }

    /**
     * Returns the app-specific content ID.
     * @return the app-specific content ID.
     */
    public @i.p0_2 String getContentId() {
        return contentId;
    }

    /**
     * Returns the MIME content type.
     * @return the MIME content type.
     */
    public @i.p0_2 String getContentType() {
        return contentType;
    }

    /**
     * Returns the application-specific custom data object.
     * @return the application-specific custom data object as a JSON object.
     */
    public @i.p0_2 JSONObject getCustomData() {
        return customData;
    }

    /**
     * Returns the start position (in milliseconds) from the beginning of the content.
     * @return the start position (in milliseconds) from the beginning of the content.
     */
    public long getPosition() {
        return position;
    }

    /**
     * Returns the start playback rate
     * @return the start playback rate
     */
    public double getPlaybackRate() {
        return playbackRate;
    }
}
