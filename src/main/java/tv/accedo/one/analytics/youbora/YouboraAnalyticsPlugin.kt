/*
 * Connects an ExoPlayer-based playback session to the NPAW (Youbora) analytics SDK and drives it
 * from app analytics events and consent changes. The first track call checks the player and the
 * configuration, builds the analytics options from binding-context expressions, and replaces any
 * previous SDK instance. It then finishes attaching the player and ad adapters in a Main-thread
 * coroutine. The event-based track call fires start events and pushes custom dimensions into the
 * live options. Setting consentState or building a new plugin re-runs applyConsent, which flips
 * the SDK's enabled flag.
 */
package tv.accedo.one.analytics.youbora

import android.app.Activity
import android.app.Application
import androidx.lifecycle.asFlow
import app.extensions.buildPlayerAnalytics
import app.extensions.getValueByKeyPath
import app.extensions.isDebuggable
import app.extensions.logConsentOptOut
import app.extensions.toConsentPayload
import com.npaw.NpawPlugin
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.ads.AdAdapter
import com.npaw.core.options.AnalyticsOptions
import com.npaw.core.util.extensions.Log
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.exoplayer.ExoPlayerAdapter
import com.npaw.ima.ImaAdapter
import databinding.condition.KeyPathException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import component.parser.OneComponentParser
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.model.config.AnalyticsConfig
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.AnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import tv.accedo.one.player.ads.imadai.IMADAIAdView
import tv.accedo.one.player.exo.OneExoPlayer

class YouboraAnalyticsPlugin(val application: Application, val analyticsConfig: AnalyticsConfig) : AnalyticsPlugin, ConsentStateHolder {

    /**
     * Each assignment re-applies consent at once; before the SDK is built, applyConsent only logs,
     * because youboraPlugin is null.
     */
    override var consentState: ConsentManagementPlugin.ConsentState? = null
        set(cs) {
            field = cs
            applyConsent()
        }

    private var youboraPlugin: NpawPlugin? = null;
    private var youboraPluginSetupJob: Job? = null;
    private var youboraVideoAdapter: VideoAdapter? = null
    private var videoPlayer: VideoPlayer? = null;
    private var contentItem: ContentItem? = null;
    private var s3Config: S3Config = S3Config();
    /**
     * A null properties element throws inside the try, so a missing or malformed config falls back
     * to default properties instead of failing construction.
     */
    private val properties: YouboraProperties = try {
        OneComponentParser.json.decodeFromJsonElement(YouboraProperties.serializer(), analyticsConfig.properties!!)
    } catch (e: Exception) {
        Logger.warn("Could not parse YouboraProperties, disabling plugin.");
        YouboraProperties()
    };


    /**
     * These are the two event names that the event-based track method reacts to.
     */
    override val mandatoryEvents: List<String>
        get() = listOf("playback.requested", "playback.play");

    /**
     * The fields are stored before any guard, so the event-based track and its custom-dimension
     * evaluation still see the latest player, content item and S3 config even when setup is
     * abandoned.
     */
    override fun track(activity: Activity?, videoPlayer: VideoPlayer?, videoAds: List<VideoAds>?, contentItem: ContentItem?, s3Config: S3Config) {
        this.videoPlayer = videoPlayer;
        this.contentItem = contentItem;
        this.s3Config = s3Config;

        activity ?: run {
            Logger.debug("No video player. Releasing Youbora plugin.");
            release();
            return;
        }
        videoPlayer ?: run {
            Logger.debug("No video player. Releasing Youbora plugin.");
            release();
            return;
        }

        // Only OneExoPlayer is accepted, because the setup coroutine reads its IMA client-side ads
        // and its ExoPlayer instance.
        if (videoPlayer !is OneExoPlayer) {
            Logger.warn("Incompatible video player! This plugin only supports OneExoPlayer.");
            release();
            return;
        }
        if (!isConfigured(this.properties)) {
            Logger.warn("Youbora is not configured properly. Releasing plugin.");
            release();
            return;
        }

        val analyticsOptions = AnalyticsOptions().apply {
            // This sets the initial enabled flag from the raw opt-out alone; applyConsent runs
            // after the build and may override it through the configured evaluation expression.
            isEnabled = !(consentState?.optOut == true)
            contentTransactionCode = properties.transactionCode?.takeIf { it.isNotBlank() }
            val context = BindingContexts.forContentItem(contentItem)
            // Each metadata value is a template evaluated against the content item's binding
            // context, and a missing key leaves the option null.
            contentTitle = properties.customMetaData?.media?.get("title")
                ?.let { context.evaluate(it) };
            deviceModel =
                properties.customMetaData?.device?.get("platformModel")
                    ?.let { context.evaluate(it) };
            appName =
                properties.customMetaData?.app?.get("appName")?.let { context.evaluate(it) };
            // Resolve the app version through the binding context's key path lookup
            val appVersionKeyPath = "app.version"
            val resolvedKeyPath = if (appVersionKeyPath.contains("{{")) context.evaluate(appVersionKeyPath) else appVersionKeyPath
            // The key path "app.version" is split into ["app", "version"] and walked through the
            // context values; a missing or non-String value throws KeyPathException, which aborts
            // track before any SDK instance is built.
            appReleaseVersion = context.values.getValueByKeyPath(resolvedKeyPath.split(".")) as? String
                ?: throw KeyPathException("KeyPath lookup for path '$appVersionKeyPath' has failed.")
            contentEpisodeTitle =
                properties.customMetaData?.media?.get("episodeTitle")
                    ?.let { context.evaluate(it) };
            contentTvShow =
                properties.customMetaData?.media?.get("tvShow")?.let { context.evaluate(it) };
            contentChannel =
                properties.customMetaData?.media?.get("channelName")
                    ?.let { context.evaluate(it) };
        }

        // Destroys any adapter, pending setup job and SDK instance from an earlier track call, so
        // each call leaves exactly one live instance.
        release();
        val youboraPlugin = NpawPlugin.Builder(activity, properties.accountCode)
            .setLogLevel(if (application.isDebuggable()) Log.Level.DEBUG else Log.Level.ERROR)
            .setAnalyticsOptions(analyticsOptions)
            .setDiagnosticOptions(DiagnosticOptions(false, true, true, 300000L))
            .build().also{ this.youboraPlugin = it }
        // Applies the evaluated consent to the freshly built instance, since consent may have been
        // set while youboraPlugin was null.
        applyConsent();
        Logger.debug("YouboraAnalyticsPlugin setup with account code: ${properties.accountCode}.")

        youboraPluginSetupJob?.cancel()
        // Any earlier setup job is cancelled, so a newer track call cannot have a stale coroutine
        // attach adapters to it.
        youboraPluginSetupJob = GlobalScope.launch(Dispatchers.Main) {
            val videoAd = videoAds?.filterIsInstance<IMADAIAdView>()?.firstOrNull()
            val imaCsai = videoPlayer.videoAdsImaCsai

            // With DAI present, a server-side adapter is used; with only IMA CSAI, a client-side
            // one; with neither, the result is null and a plain AdAdapter on the player is used
            // below.
            val imaAdapter = if (videoAd == null) {
                if (imaCsai != null) ImaAdapter(AdAdapter.InsertionType.CLIENT_SIDE).apply {
                    imaCsai.setAdEventListener(this);
                    imaCsai.setAdErrorListener(this);
                    Logger.debug("Returning with client-side (IMACSAI) Youbora ImaAdapter.")
                } else null
            } else ImaAdapter(AdAdapter.InsertionType.SERVER_SIDE).apply adapter@{
                Logger.debug("IMADAI is configured, waiting for the IMADAI StreamManager.");
                // Suspends until the stream manager LiveData emits, then registers the adapter for
                // its ad events and errors.
                videoAd.streamManager.asFlow().first().apply {
                    addAdEventListener(this@adapter);
                    addAdErrorListener(this@adapter);
                };
                // CSAI listeners are also pointed at the server-side adapter, so client-side ads
                // inserted alongside DAI are still reported.
                imaCsai?.setAdEventListener(this@adapter);
                imaCsai?.setAdErrorListener(this@adapter);
                Logger.debug("Returning with server-side (IMADAI) Youbora ImaAdapter.");
            };
            // Waits for the ExoPlayer instance, and youboraVideoAdapter stays null until this
            // point, so start events fired earlier are skipped through the safe calls.
            val player = videoPlayer.player.asFlow().first()
            youboraVideoAdapter = youboraPlugin.videoBuilder()
                .setPlayerAdapter(ExoPlayerAdapter(activity, player))
                .setAdAdapter(imaAdapter ?: AdAdapter(player))
                .build();

            Logger.debug("YouboraAnalyticsPlugin is ready.");
        }
    }

    /**
     * The properties parameter shadows the field, so the configured metadata below is read through
     * this.properties.
     */
    override fun track(event: String, properties: Map<String, String>, propertiesOverrides: Map<String, String>, eventNameOverrides: Map<String, String>) {
        val youboraPlugin = this.youboraPlugin ?: kotlin.run {
            Logger.debug("YouboraAnalyticsPlugin is not initialized while reporting analytics event: $event");
            return
        };

        when (event) {
            "playback.requested" -> {
                youboraVideoAdapter?.playerAdapter?.fireStart();
            }
            "playback.play" -> {
                // A position above zero marks a resume, for example restarting at 42000 ms, where
                // start is fired again by hand; a null player counts as zero.
                if ((videoPlayer?.currentPosition ?: 0) > 0) {
                    Logger.debug("Resume playback initiated. Fire start() event manually.");
                    youboraVideoAdapter?.playerAdapter?.fireStart();
                }

                val metadata = this.properties.customMetaData
                if (metadata != null) {
                    // The player analytics values are added on top of the content item context, so
                    // extra expressions can reference playback data as well as content fields.
                    val context = BindingContexts.forContentItem(contentItem) + videoPlayer.buildPlayerAnalytics(s3Config);
                    val analyticsOptions = youboraPlugin.analyticsOptions
                    metadata.extra?.forEach { (k, v) ->
                        val value = context.evaluate(v)

                        // Keys param1 to param20 map to the numbered dimensions, so "param3" sets
                        // contentCustomDimension3; any other key, such as "genre", is merged into
                        // the contentCustomDimensions map and replaces an earlier value for that
                        // key.
                        when(k) {
                            "param1" -> analyticsOptions.contentCustomDimension1 = value
                            "param2" -> analyticsOptions.contentCustomDimension2 = value
                            "param3" -> analyticsOptions.contentCustomDimension3 = value
                            "param4" -> analyticsOptions.contentCustomDimension4 = value
                            "param5" -> analyticsOptions.contentCustomDimension5 = value
                            "param6" -> analyticsOptions.contentCustomDimension6 = value
                            "param7" -> analyticsOptions.contentCustomDimension7 = value
                            "param8" -> analyticsOptions.contentCustomDimension8 = value
                            "param9" -> analyticsOptions.contentCustomDimension9 = value
                            "param10" -> analyticsOptions.contentCustomDimension10 = value
                            "param11" -> analyticsOptions.contentCustomDimension11 = value
                            "param12" -> analyticsOptions.contentCustomDimension12 = value
                            "param13" -> analyticsOptions.contentCustomDimension13 = value
                            "param14" -> analyticsOptions.contentCustomDimension14 = value
                            "param15" -> analyticsOptions.contentCustomDimension15 = value
                            "param16" -> analyticsOptions.contentCustomDimension16 = value
                            "param17" -> analyticsOptions.contentCustomDimension17 = value
                            "param18" -> analyticsOptions.contentCustomDimension18 = value
                            "param19" -> analyticsOptions.contentCustomDimension19 = value
                            "param20" -> analyticsOptions.contentCustomDimension20 = value
                            else -> analyticsOptions.contentCustomDimensions = (analyticsOptions.contentCustomDimensions ?: mapOf()) + (k to value)
                        }
                    }
                }
            }
        }
    }

    /**
     * The value computed here is written straight to isEnabled, so true means reporting stays on.
     */
    private fun applyConsent() {
        // Properties override the Consent Opt Out state
        val optOut = if (properties.consentOptOutEvaluation.isNotEmpty()) {
            // The consent payload is added to the global binding context, so the configured
            // expression can read consent fields.
            val context = globalBindingContext.plusElement(consentState?.toConsentPayload());
            val value = context.evaluate(properties.consentOptOutEvaluation);
            // An empty evaluation result falls back to the raw opt-out flag, and otherwise only
            // the exact string "true" yields true; for example, "false" or "1" both disable
            // reporting.
            if (value.isEmpty()) consentState?.optOut != true else value == "true";

        } else consentState?.optOut != true;

        // Youbora's opt out is based on enabled
        youboraPlugin?.analyticsOptions?.isEnabled = optOut;
        logConsentOptOut(optOut);
    }

    /**
     * A blank account code means the SDK cannot be built meaningfully, so track releases instead
     * of setting up.
     */
    private fun isConfigured(youboraProperties: YouboraProperties): Boolean {
        return youboraProperties.accountCode.isNotBlank();
    }

    /**
     * The video adapter is destroyed and the setup job cancelled before the SDK itself, so no
     * coroutine can attach adapters to a destroyed instance; calling this when nothing is set up
     * does nothing except log.
     */
    private fun release() {
        youboraVideoAdapter?.destroy();
        youboraVideoAdapter = null;
        youboraPluginSetupJob?.cancel();
        // Clears content-specific options on the outgoing instance before it is destroyed.
        youboraPlugin?.analyticsOptions?.apply {
            contentTitle = null
            deviceModel = null
            appName = null
            appReleaseVersion = null
            contentMetadata = null
        };
        youboraPlugin?.destroy();
        youboraPlugin = null;
        Logger.debug("YoubouraAnalyticsPlugin has been released.");
    }

    companion object {
        @JvmField
        val FACTORY: AnalyticsPlugin.PluginFactory = object : AnalyticsPlugin.PluginFactory {
            override fun create(application: Application, analyticsConfig: AnalyticsConfig): AnalyticsPlugin = YouboraAnalyticsPlugin(application, analyticsConfig)
        }
    }
}
