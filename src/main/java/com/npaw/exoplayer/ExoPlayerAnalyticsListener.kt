package com.npaw.exoplayer

import com.google.android.exoplayer2.Format

import l8.c_2

import r8.n_2

open class ExoPlayerAnalyticsListener : c_2 {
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

    /**
     * Overwritten on each format change.
     */
    override fun onAudioInputFormatChanged(eventTime: c_2.b_2, format: Format, decoderReuseEvaluation: n_2?) {
        audioCodec = format.codecs
    }

    override fun onBandwidthEstimate(eventTime: c_2.b_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // Bytes sum over every report, e.g. 500 then 300 gives 800, while bitrateEstimate keeps
        // only the latest value.
        totalBytesAccumulated += totalBytesLoaded
        this.bitrateEstimate = bitrateEstimate
    }

    override fun onDroppedVideoFrames(eventTime: c_2.b_2, droppedFrames: Int, elapsedMs: Long) {
        this.droppedFrames += droppedFrames
    }

    override fun onVideoInputFormatChanged(eventTime: c_2.b_2, format: Format, decoderReuseEvaluation: n_2?) {
        videoCodec = format.codecs
    }

    /**
     * Returns every field to its initial value, including -1 for droppedFrames.
     */
    fun reset() {
        droppedFrames = -1
        totalBytesAccumulated = 0L
        bitrateEstimate = 0L
        videoCodec = null
        audioCodec = null
    }
}
