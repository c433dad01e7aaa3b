/*
 * Builds a playable MediaSource for a MediaItem. It infers the stream type from the item's URI and
 * MIME type, then picks and configures a DASH, SmoothStreaming, HLS or progressive factory. It can
 * then merge side-loaded subtitle sources into the result and wrap it for ad insertion. Each call
 * makes two data source factories: one reports transfers to the shared bandwidth meter and the
 * other does not. The DRM provider is shared by every created factory, and ads are only inserted
 * when both adsLoaderProvider and adViewProvider are set.
 */
package app.player

import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import hls.playlist.HlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import logging.Logger
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util

/**
 * Media source factory that picks a DASH, SmoothStreaming, HLS or progressive factory by content type
 * and adds side-loaded subtitles and ads where configured.
 */
public class OneMediaSourceFactory(private val context: Context) : MediaSource.Factory {
    /**
     * Shared bandwidth meter, created on first use.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        // getSingletonInstance returns one process-wide meter, so all instances and calls feed the
        // same bandwidth estimate.
        DefaultBandwidthMeter.getSingletonInstance(context)
    }

    /**
     * Default used until setDrmSessionManagerProvider replaces it; license requests are built with
     * false, so they do not report to the bandwidth meter.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider = DefaultDrmSessionManagerProvider().also {
        it.setDrmHttpDataSourceFactory(createHttpDataSourceFactory(false))
    }

    /**
     * Provides [AdsLoader] instances to load ads as requested by media sources.
     */
    public var adsLoaderProvider: AdsLoader.Provider? = null

    /**
     * Provides the views for ad playback overlays.
     */
    public var adViewProvider: AdViewProvider? = null

    /**
     * Only affects sources created afterwards, since createMediaSource reads the field on each
     * call.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): OneMediaSourceFactory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    /**
     * Always throws, so configuring a load error policy on this factory fails instead of being
     * ignored.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): OneMediaSourceFactory {
        throw UnsupportedOperationException("LoadErrorHandlingPolicy not supported")
    }

    /**
     * Lists the ids handled below: 0, 1 and 2 get dedicated factories, and 4 reaches the
     * progressive else branch.
     */
    override fun getSupportedTypes(): IntArray {
        return contentTypes
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // Throws NullPointerException for a MediaItem without local configuration.
        val localConfiguration = mediaItem.localConfiguration!!

        val id = Util.inferContentTypeForUriAndMimeType(localConfiguration.uri, localConfiguration.mimeType)

        // The factory without the bandwidth meter loads SS and DASH manifests and subtitles. The
        // failsafe one loads chunks and HLS or progressive data, so only those transfers shape the
        // bandwidth estimate.
        val dataSourceFactory = createDataSourceFactory(context, useBandwidthMeter = false)
        val failsafeDataSourceFactory = createDataSourceFactory(context, useBandwidthMeter = true)

        val factory: MediaSource.Factory = when (id) {
            1 -> {
                SsMediaSource.Factory(DefaultSsChunkSource.Factory(failsafeDataSourceFactory), dataSourceFactory)
            }
            0 -> {
                DashMediaSource.Factory(DefaultDashChunkSource.Factory(failsafeDataSourceFactory), dataSourceFactory)
            }
            2 -> {
                HlsMediaSource.Factory(failsafeDataSourceFactory)
            }
            else -> {
                ProgressiveMediaSource.Factory(failsafeDataSourceFactory)
            }
        }
        Logger.info("Chosen media source factory: $factory")

        // Each branch finishes configuring the factory before createMediaSource below. The SS
        // parser keeps only the item's stream keys, and live streams are given a 30 000 ms offset.
        if (factory is SsMediaSource.Factory) {
            factory.setManifestParser(
                FilteringManifestParser(
                    SsManifestParser(),
                    localConfiguration.streamKeys
                )
            ).setDrmSessionManagerProvider(
                this.drmSessionManagerProvider
            ).setLivePresentationDelayMs(30_000L)
        } else if (factory is DashMediaSource.Factory) {
            // Unlike SS and HLS, the DASH parser is not wrapped, so localConfiguration.streamKeys is not
            // applied here.
            factory.setManifestParser(
                DashManifestParser()
            ).setDrmSessionManagerProvider(
                this.drmSessionManagerProvider
            ).setFallbackTargetLiveOffsetMs(30_000L)
        } else if (factory is HlsMediaSource.Factory) {
            // With chunkless preparation off, HLS preparation loads media segments to learn track
            // formats. The playlist parser filters by the item's stream keys.
            factory.setAllowChunklessPreparation(
                false
            ).setPlaylistParserFactory(
                FilteringHlsPlaylistParserFactory(HlsPlaylistParserFactory(), localConfiguration.streamKeys)
            ).setDrmSessionManagerProvider(
                this.drmSessionManagerProvider
            )
        } else if (factory is ProgressiveMediaSource.Factory) {
            factory.setDrmSessionManagerProvider(
                this.drmSessionManagerProvider
            )
        }

        var mediaSource: MediaSource = factory.createMediaSource(mediaItem)
        val subtitleConfigurations: List<MediaItem.SubtitleConfiguration> = localConfiguration.subtitleConfigurations
        val sources: MutableList<MediaSource> = arrayListOf<MediaSource>()
        // With two subtitle configurations, sources holds the main source at index 0 followed by
        // two single-sample sources, and all three are merged. With none, the main source is used
        // as is.
        if (subtitleConfigurations.isNotEmpty()) {
            val factory = SingleSampleMediaSource.Factory(dataSourceFactory)

            sources.add(mediaSource)
            sources.addAll(subtitleConfigurations.map {
                factory.createMediaSource(it, C.TIME_UNSET)
            })

            Logger.info("Playing media with subtitles.")
            mediaSource = MergingMediaSource(*sources.toTypedArray())
        } else {
            Logger.info("Playing media without subtitles.")
        }

        val adsLoader = this.adsLoaderProvider
        val adView = this.adViewProvider
        val adsConfiguration = localConfiguration.adsConfiguration
        val adsUrl = adsConfiguration?.adTagUri

        // Checked first, so an item without an ad tag URI returns without a warning and never
        // needs the ad providers.
        if (adsConfiguration == null || adsUrl == null) {
            Logger.info("Media ad is not configured.")
            return mediaSource
        }

        if (adsLoader == null || adView == null) {
            Logger.warn("Playing media without ads. Configure ad support by invoking setAdsLoaderProvider and setAdViewProvider.")
            return mediaSource
        }

        // The provider may return null for a configuration, which also falls back to the unwrapped
        // source.
        val loader = adsLoader.getAdsLoader(adsConfiguration) ?: run {
            Logger.warn("Playing media without ads, as no AdsLoader was provided.")
            return mediaSource
        }

        Logger.info("Playing media with ads.")

        // DataSpec for the ad tag URI, passed as the ad tag request.
        val adMediaSource = DataSpec.Builder()
            .setUri(adsUrl)
            .build()

        // without an explicit ads id, the media id, media uri and ad tag uri identify the ads
        val adTagDataSpec = adsConfiguration.adsId ?: listOf(
            mediaItem.mediaId,
            localConfiguration.uri,
            adsUrl
        )

        // Ad media items are built by this same createMediaSource, with its data sources, DRM
        // provider and subtitle handling. An ad item carrying its own ad configuration would be
        // wrapped again.
        val adMediaSourceFactory = this
        // Arguments in order: content source, ad tag DataSpec, ads id, ad media factory, loader,
        // view provider.
        return AdsMediaSource(
            mediaSource,
            adMediaSource,
            adTagDataSpec,
            adMediaSourceFactory,
            loader,
            adView
        )
    }

    /**
     * Creates a data source factory on top of an HTTP data source factory.
     *
     * @param context The context.
     * @param useBandwidthMeter Whether the HTTP data source uses the bandwidth meter.
     * @return A configured data source factory.
     */
    private fun createDataSourceFactory(
        context: Context,
        useBandwidthMeter: Boolean = true
    ): DefaultDataSource.Factory {
        // Each call builds a new HTTP factory; DefaultDataSource.Factory routes HTTP(S) through it
        // and handles other URI schemes itself.
        val httpDataSourceFactory = createHttpDataSourceFactory(useBandwidthMeter)
        return DefaultDataSource.Factory(context, httpDataSourceFactory)
    }

    /**
     * Creates an HTTP data source factory that allows cross-protocol redirects.
     *
     * @param useBandwidthMeter Whether the bandwidth meter is used.
     * @return A configured http data source factory.
     */
    private fun createHttpDataSourceFactory(
        useBandwidthMeter: Boolean = true
    ): DefaultHttpDataSource.Factory {
        // Lets HTTP redirect to HTTPS and back. A null transfer listener leaves the bandwidth
        // meter untouched.
        return DefaultHttpDataSource.Factory()
            .setTransferListener(if (useBandwidthMeter) bandwidthMeter else null)
            .setAllowCrossProtocolRedirects(true)
    }

    public companion object {
        /**
         * The supported content types.
         */
        private val contentTypes: IntArray = intArrayOf(0, 2, 1, 4)
    }
}
