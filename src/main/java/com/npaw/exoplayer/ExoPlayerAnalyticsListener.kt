/*
 * Collects playback statistics from ExoPlayer analytics callbacks into read-only properties.
 * Dropped frames and loaded bytes are summed across events, while the bitrate estimate and the
 * codecs keep only the latest value. reset() returns every property to its starting value, so a
 * new count can begin.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.Format

import com.google.android.exoplayer2.analytics.AnalyticsListener

import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

open class ExoPlayerAnalyticsListener : AnalyticsListener {
    /**
     * -1 means that no drop report has arrived yet, which is different from a real count of zero.
     */
    var droppedFrames = -1
        private set

    var totalBytesAccumulated = 0L
        private set

    var bitrateEstimate = 0L
        private set

    var videoCodec: String? = null
        private set

    var audioCodec: String? = null
        private set

    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        audioCodec = format.codecs
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // Summed over every estimate, unlike bitrateEstimate, which is overwritten by the latest
        // value.
        totalBytesAccumulated += totalBytesLoaded
        this.bitrateEstimate = bitrateEstimate
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        // The first report replaces the -1 marker and later reports add to it: -1, then 3 dropped
        // gives 3, then 2 more gives 5.
        this.droppedFrames = if (this.droppedFrames == -1) droppedFrames else this.droppedFrames + droppedFrames
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        videoCodec = format.codecs
    }

    fun reset() {
        droppedFrames = -1
        totalBytesAccumulated = 0L
        bitrateEstimate = 0L
        videoCodec = null
        audioCodec = null
    }
}
