package app.player

import adview.AdViewProvider
import ads.AdsLoader
import ads.AdsMediaSource
import android.content.Context
import com.google.android.exoplayer2.p_2
import com.google.android.exoplayer2.source.b0_2
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.c_2
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.o_2
import com.google.android.exoplayer2.source.r_2
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.a_2
import com.google.android.exoplayer2.source.u_2
import dashmanifest.DashManifestParser
import drm.DefaultDrmSessionManagerProvider
import drm.DrmSessionManagerProvider
import hls.playlist.HlsPlaylistParserFactory
import hlsplaylist.FilteringHlsPlaylistParserFactory
import logging.Logger
import manifest.FilteringManifestParser
import smoothmanifest.SsManifestParser
import upstream.BandwidthMeter
import upstream.DataSpec
import upstream.DefaultDataSource
import upstream.DefaultHttpDataSource
import upstream.LoadErrorHandlingPolicy
import util.MediaUtil

/**
 * Media source factory that picks a DASH, SmoothStreaming, HLS or progressive factory by content type
 * and adds side-loaded subtitles and ads where configured.
 */
public class OneMediaSourceFactory(private val context: Context) : o_2.a_2 {
    /**
     * Shared bandwidth meter, created on first use.
     */
    private val bandwidthMeter: BandwidthMeter by lazy {
        // The meter is only created once an HTTP data source factory is built with the meter
        // enabled.
        BandwidthMeter.getInstance(context)
    }

    /**
     * This is built during construction with false, so the lazy bandwidth meter is not touched
     * here.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider = DefaultDrmSessionManagerProvider().also {
        it.setHttpDataSourceFactory(createHttpDataSourceFactory(false))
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
     * The provider is read in createMediaSource, so a replacement only affects sources created
     * afterwards.
     */
    override fun a(drmSessionManagerProvider: DrmSessionManagerProvider): OneMediaSourceFactory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun e(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): OneMediaSourceFactory {
        // This always throws, so callers cannot set a load error handling policy.
        throw UnsupportedOperationException("LoadErrorHandlingPolicy not supported")
    }

    /**
     * Ids 0, 1 and 2 get dedicated factories in createMediaSource. Every other id, 4 included,
     * goes to the progressive branch.
     */
    override fun c(): IntArray {
        return contentTypes
    }

    override fun createMediaSource(mediaItem: p_2): o_2 {
        // A media item without local configuration throws NullPointerException here.
        val localConfiguration = mediaItem.b!!

        val id = MediaUtil.inferContentType(localConfiguration.uri, localConfiguration.b)

        val dataSourceFactory = createDataSourceFactory(context, useBandwidthMeter = false)
        // The metered factory feeds the SS and DASH chunk sources, HLS and progressive. The
        // unmetered one feeds the SS and DASH second argument and the subtitles.
        val failsafeDataSourceFactory = createDataSourceFactory(context, useBandwidthMeter = true)

        // 1 selects SmoothStreaming, 0 DASH and 2 HLS. Any other id gets the progressive factory.
        val factory: o_2.a_2 = when (id) {
            1 -> {
                SsMediaSource.Factory(a_2.a_3(failsafeDataSourceFactory), dataSourceFactory)
            }
            0 -> {
                DashMediaSource.Factory(c_2.a_2(failsafeDataSourceFactory), dataSourceFactory)
            }
            2 -> {
                HlsMediaSource.Factory(failsafeDataSourceFactory)
            }
            else -> {
                u_2.b_2(failsafeDataSourceFactory)
            }
        }
        Logger.log.info("Chosen media source factory: $factory")

        if (factory is SsMediaSource.Factory) {
            // SS and DASH both receive 30_000L through l. HLS and progressive never do.
            factory.n(
                FilteringManifestParser(
                    SsManifestParser(),
                    localConfiguration.e
                )
            ).a(
                this.drmSessionManagerProvider
            ).l(30_000L)
        } else if (factory is DashMediaSource.Factory) {
            // Unlike SS and HLS, the DASH parser is not wrapped, so localConfiguration.e is not
            // applied here.
            factory.n(
                DashManifestParser()
            ).a(
                this.drmSessionManagerProvider
            ).l(30_000L)
        } else if (factory is HlsMediaSource.Factory) {
            factory.g(
                false
            ).o(
                FilteringHlsPlaylistParserFactory(HlsPlaylistParserFactory(), localConfiguration.e)
            ).a(
                this.drmSessionManagerProvider
            )
        } else if (factory is u_2.b_2) {
            // Progressive media get only the DRM provider.
            factory.a(
                this.drmSessionManagerProvider
            )
        }

        var mediaSource: o_2 = factory.createMediaSource(mediaItem)
        val subtitleConfigurations: List<p_2.k_2> = localConfiguration.subtitleConfigurations
        val sources: MutableList<o_2> = arrayListOf<o_2>()
        // The main source always comes first, followed by one source per subtitle. For example,
        // two subtitles merge three sources.
        if (subtitleConfigurations.isNotEmpty()) {
            val factory = b0_2.b_2(dataSourceFactory)

            sources.add(mediaSource)
            sources.addAll(subtitleConfigurations.map {
                factory.a(it, -9223372036854775807L)
            })

            Logger.log.info("Playing media with subtitles.")
            mediaSource = r_2(*sources.toTypedArray())
        } else {
            Logger.log.info("Playing media without subtitles.")
        }

        val adsLoader = this.adsLoaderProvider
        val adView = this.adViewProvider
        val adsConfiguration = localConfiguration.d
        val adsUrl = adsConfiguration?.a

        // Ad checks run in order: configuration, then providers, then loader. Any failure returns
        // the media without ads.
        if (adsConfiguration == null || adsUrl == null) {
            Logger.log.info("Media ad is not configured.")
            return mediaSource
        }

        if (adsLoader == null || adView == null) {
            Logger.log.warn("Playing media without ads. Configure ad support by invoking setAdsLoaderProvider and setAdViewProvider.")
            return mediaSource
        }

        // getAdsLoader may return null, which also plays the media without ads.
        val loader = adsLoader.getAdsLoader(adsConfiguration) ?: run {
            Logger.log.warn("Playing media without ads, as no AdsLoader was provided.")
            return mediaSource
        }

        Logger.log.info("Playing media with ads.")

        // This DataSpec holds the ad tag uri adsUrl.
        val adMediaSource = DataSpec.Builder()
            .setUri(adsUrl)
            .build()

        // without an explicit ads id, the media id, media uri and ad tag uri identify the ads
        val adTagDataSpec = adsConfiguration.b ?: listOf(
            mediaItem.mediaId,
            localConfiguration.uri,
            adsUrl
        )

        // Passing this instance means any media source AdsMediaSource builds through it goes
        // through createMediaSource above.
        val adMediaSourceFactory = this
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
        // Cross-protocol redirects, such as http to https, are followed. With useBandwidthMeter
        // false no meter is attached.
        return DefaultHttpDataSource.Factory()
            .setBandwidthMeter(if (useBandwidthMeter) bandwidthMeter else null)
            .setAllowCrossProtocolRedirects(true)
    }

    public companion object {
        /**
         * The supported content types.
         */
        private val contentTypes: IntArray = intArrayOf(0, 2, 1, 4)
    }
}
