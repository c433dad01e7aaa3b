/*
 * Routes analytics events from app code, the video player, ad callbacks and preference changes to
 * two kinds of analytics plugins: v1 plugins paired with their configs, and v2 plugin setups
 * holding per-event definitions. track drops events that no plugin or event map knows. Otherwise
 * it sends the event into a channel, and a single main-dispatcher coroutine started in init takes
 * events one at a time and runs trackInternal. trackInternal binds templates and overrides on a
 * background dispatcher, then calls each matching plugin. setupPlugins fills the plugin lists from
 * the config, which is read from the repository on every access. setVideoPlayer swaps the player
 * listeners, resets playback state and restarts the heartbeat.
 */
package tv.accedo.one.core.analytics

import android.app.Activity
import android.content.SharedPreferences
import analytics.PlaceholderTemplateRegistry
import analytics.PluginV2Setup
import analytics.resolveFieldMap
import androidx.annotation.VisibleForTesting
import databinding.condition.BindingDictionaryFactory.createDictionary
import app.datastore.PreferencesDataStore
import app.extensions.buildPlayerAnalytics
import app.plugins.PluginFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import logging.Logger
import app.playback2.ConfigRepository
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ResourceBindings
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.AnalyticsConfig
import tv.accedo.one.core.model.config.EventDefinition
import tv.accedo.one.core.model.config.Integration
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.config.analytics
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.player.VideoCompletionHelper
import tv.accedo.one.core.player.VideoSeekHelper
import tv.accedo.one.core.plugins.interfaces.AnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Each instance's init wraps the process-wide uncaught exception handler and starts its own
 * channel consumer, so a single shared instance keeps crash reporting and event order in one
 * place.
 */
@Singleton
class OneAnalytics @Inject constructor(
    val preferencesDataStore: PreferencesDataStore,
    val pluginFactory: PluginFactory,
    val configRepository: ConfigRepository,
) : VideoPlayer.PlayerListener, VideoAds.Listener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each v1 plugin is paired with its config, whose events, customEvents and override maps
     * decide which events reach the plugin and how they are named and valued.
     */
    @Deprecated("pluginsV2 will replace plugins")
    val plugins = mutableListOf<Pair<AnalyticsPlugin, AnalyticsConfig>>()
    /**
     * Filled by setupV2Plugins through addV2Plugin, which skips keys already present, so repeated
     * setup does not add a plugin twice.
     */
    val pluginsV2 = mutableListOf<PluginV2Setup>()

    /**
     * Base context for player and ad events; setVideoPlayer resets it to ThemeBindings plus the
     * current content item.
     */
    var videoBindingContext: BindingContext = ThemeBindings
    var videoPlayer: VideoPlayer? = null
    var videoCompletionHelper: VideoCompletionHelper? = null
    var videoSeekHelper: VideoSeekHelper? = null
    var videoAds: List<VideoAds>? = null
    /**
     * These four fields hold the last seen player state, and onPlayerStateChanged uses them to
     * skip repeats and to choose between play and resume.
     */
    var isVideoBuffering = false
    var isVideoStarted = false
    var playWhenReady = false
    /**
     * -1 matches no state code, so the first callback after a reset is never treated as a repeat.
     */
    var playbackState: Int = -1
    /**
     * Cancelled and replaced on every setVideoPlayer call, so at most one heartbeat loop from this
     * object runs at a time.
     */
    var heartbeatJob: Job? = null

    /**
     * Created with default capacity, so each send suspends until the consumer loop receives it,
     * and events are handled strictly one after another.
     */
    val eventChannel = Channel<Pair<String, BindingContext>>()
    /**
     * track sets this to true before sending, and the consumer recomputes it after each event;
     * awaitForIdle polls it.
     */
    var eventChannelBusy = false

    init {
        // Catch exceptions that might crash the app and report the crash event to all analytics plugins
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Crashes go to v1 plugins first and are then passed to the previous handler, so the
        // platform's normal crash handling still runs.
        Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
            crash(exception)
            // uncaughtException returns Unit, so the elvis branch runs only when no previous
            // handler existed, and then the exception is rethrown.
            defaultExceptionHandler?.uncaughtException(thread, exception)
                ?: throw exception
        }

        // Subscribe to event channel to send events one by one in a callback instead of a coroutine fire and forget fashion
        GlobalScope.launch(Dispatchers.Main) {
            // The loop runs until the channel is closed for receiving; receive suspends the
            // coroutine, not the main thread.
            while (!eventChannel.isClosedForReceive) {
                val (event, context) = eventChannel.receive()
                trackInternal(event, context)
                // If more events are already waiting, the busy flag stays true, so awaitForIdle
                // keeps waiting through a burst.
                eventChannelBusy = !eventChannel.isEmpty
            }
        }

        // Subscribe to settings change for the default language update
        preferencesDataStore.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    @VisibleForTesting
    fun setupV2Plugins() {
        // Keys of this map are integration keys; each key becomes one candidate v2 plugin.
        val integrations = s3Config.integrations.analytics
        val plugins = integrations.keys.toList()
        // Maps integration keys to their respective event mappings.
        //
        // e.g. { <integration_key>: { <event_key>: [ <event_definition>, ... ], ... } , ... }
        val integrationEventMappings =
            plugins.associateWith { integrationKey ->
                // Maps event keys to event definitions for a given integration.
                //
                // e.g. { <event_key>: [ <event_definition>, ... ], ... }
                s3Config.analyticsEventsMap.mapNotNull { (eventKey, integrationEvents) ->
                    val eventDefinitions = integrationEvents[integrationKey]

                    // Events with no definitions for this integration map to null and are dropped,
                    // so each integration's map holds only the events it handles.
                    eventDefinitions?.let {
                        eventKey to eventDefinitions
                    }
                }.toMap()
            }

        // associateWith covers every integration key, so each integration gets a mapping, possibly
        // an empty one.
        s3Config.integrations.analytics.forEach { (key, integration) ->
            integrationEventMappings[key]?.let {
                addV2Plugin(key, Integration(integration.configuration), it)
            }
        }

    }

    /**
     * Returns without calling the plugin when the event has no mapping; otherwise each definition
     * produces one plugin call, so one app event can fan out into several plugin events.
     */
    private fun trackV2(setup: PluginV2Setup, event: String, context: BindingContext) {
        // Lookup is by the app event key, such as "playback.play", not by the plugin's own event
        // name.
        val eventDefinitions = setup.eventMapping[event] ?: return
        eventDefinitions.forEach { eventDefinition ->
            val properties = eventDefinition.properties.resolveFieldMap(context)
            // The definition's eventName is sent, so the plugin sees its own naming, with
            // properties resolved against the event's context.
            setup.plugin.track(eventDefinition.eventName, properties)
        }
    }

    /**
     * The factory can return null for a key it cannot build, and in that case nothing is added.
     */
    private fun addV2Plugin(
        key: String,
        integration: Integration,
        eventMapping: Map<String, List<EventDefinition>>
    ) {
        // Check if plugin is already added
        pluginsV2.find { it.plugin.key == key }?.let {
            // Duplicates are matched by the plugin's key, not by the integration object.
            Logger.instance.warn("The <$key> v2 plugin is already added.")
            return
        }
        pluginFactory.createAnalyticsV2Plugin(key, integration, eventMapping)?.let { plugin ->
            pluginsV2.add(PluginV2Setup(plugin, integration, eventMapping))
        }
    }

    /**
     * Only v1 plugins get crash reports; each call is wrapped so one failing plugin neither stops
     * the others nor replaces the original crash.
     */
    private fun crash(exception: Throwable) = plugins.forEach { (plugin, config) ->
        try {
            plugin.crash(exception)
        } catch (e: Throwable) {
            Logger.instance.error(
                e,
                "Uncaught exception in analytics plugin '${config.key}' crash method, logging and ignoring."
            )
        }
    }

    /**
     * Helper function to map all values in a map of string(s):
     * - keys stay the same
     * - values get bound using provided binding context
     */
    internal fun getBoundPropertyMap(
        properties: Map<String, String>,
        bindingContext: BindingContext
    ): Map<String, String> = properties.mapValues { entry ->
        bindingContext.evaluate(entry.value)
    }

    /**
     * Helper function to check if and event is tracked
     */
    private fun isEventTracked(event: String) = plugins
        .any { (plugin, config) -> event in plugin.mandatoryEvents || config.events.containsKey(event) }
            || s3Config.analyticsEventsMap.containsKey(event)

    /**
     * Helper function to set up a video player context, allowing the users to track Player and Ads related events
     */
    fun setVideoPlayer(
        activity: Activity?,
        videoPlayer: VideoPlayer?,
        videoAds: List<VideoAds>?,
        item: ContentItem? = null
    ) {
        // The old player, completion helper and ad listeners are detached before replacement, so
        // callbacks from the previous player stop reaching this object.
        this.videoPlayer?.removeListener(this)
        videoCompletionHelper?.stopReporting()
        this.videoAds?.forEach { it.removeListener(this) }
        this.videoPlayer = videoPlayer
        // Helpers are rebuilt for each player, and a null player clears both.
        videoSeekHelper = videoPlayer?.let { VideoSeekHelper(it) }
        videoCompletionHelper = videoPlayer?.let {
            // The configured playback percentages are the thresholds at which the helper calls the
            // listener below.
            VideoCompletionHelper(it, s3Config.general.analytics.playbackPercentages)
                .apply {
                    // Each threshold crossing tracks playback.percentages, with the current and
                    // reported values under player.percentages next to the player analytics.
                    listener = { currentPercentage, reportedPercentage ->
                        Logger.instance.debug("Video completion: current=$currentPercentage, reported=$reportedPercentage")
                        track(
                            "playback.percentages",
                            videoPlayer.buildPlayerAnalytics(s3Config)
                                .plusElement(
                                    createDictionary(
                                        "player", mapOf(
                                            "percentages" to mapOf(
                                                "current" to currentPercentage,
                                                "reported" to reportedPercentage
                                            )
                                        )

                                    )
                                )
                        )
                    }
                }
        }
        this.videoAds = videoAds
        // Rebuilt from ThemeBindings rather than the previous context, so data from an earlier
        // item cannot leak into the new one.
        videoBindingContext = ThemeBindings.plusElement(item)
        // The state is reset before attaching listeners, so the first callback from the new player
        // is compared against the -1 state and not the old player's.
        isVideoBuffering = false
        isVideoStarted = false
        playWhenReady = false
        playbackState = -1
        this.videoPlayer?.addListener(this)
        this.videoAds?.forEach { it.addListener(this) }
        // v1 plugins get direct access to the activity, player, ads and item here; v2 plugins only
        // see events.
        plugins.forEach { (plugin) ->
            plugin.track(activity, videoPlayer, videoAds, item, s3Config)
        }
        // Cancelled even when the new player is null, which stops heartbeats when playback is torn
        // down.
        heartbeatJob?.cancel()
        // Whether heartbeats are tracked is checked once, here; plugins set up after this call do
        // not start the loop until the next setVideoPlayer.
        if (videoPlayer != null && isEventTracked("playback.heartbeat")) {
            // Every HEARTBEAT_INTERVAL_MILLIS, a heartbeat is sent straight into the channel while
            // the player is playing. This skips track, so ResourceBindings is not added and
            // eventChannelBusy is not set before sending.
            heartbeatJob = GlobalScope.launch(Dispatchers.Main) {
                while (isActive) {
                    delay(HEARTBEAT_INTERVAL_MILLIS)
                    if (isActive && videoPlayer.isPlaying()) {
                        eventChannel.send(
                            Pair(
                                "playback.heartbeat",
                                videoBindingContext.plus(
                                    videoPlayer.buildPlayerAnalytics(
                                        s3Config
                                    )
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only configs marked enabled are turned into plugins; a config whose key is already
     * registered logs a warning and is not added again.
     */
    private fun setupV1Plugins(): Unit = s3Config.features.analytics.filter { it.enabled }.forEach { config ->
        if (plugins.any { it.second.key == config.key }) {
            Logger.instance.warn("The <${config.key}> v1 plugin is already added.")
            return
        }
        pluginFactory.createAnalyticsPlugin(config)?.let { plugin ->
            plugins.add(plugin to config)
        }
    }

    /**
     * Runs on the main dispatcher inside the consumer loop; binding work moves to
     * Dispatchers.Default, while plugin calls stay on main.
     */
    private suspend fun trackInternal(event: String, context: BindingContext) {
        val templateProperties = withContext(Dispatchers.Default) {
            // Templates are bound once per event and the result is shared by every v1 plugin.
            val placeholderTemplatesMap: Map<String, String> = PlaceholderTemplateRegistry.templates
            getBoundPropertyMap(placeholderTemplatesMap, context)
        }
        // A v1 plugin receives the event if the plugin marks it mandatory or its config lists it.
        plugins.filter { (plugin, config) -> event in plugin.mandatoryEvents || config.events.containsKey(event) }
            .forEach { (plugin, config) ->
                try {
                    // Value and event-name overrides are bound per plugin for each event, so they
                    // can depend on the event's context.
                    val pluginOverrides = withContext(Dispatchers.Default) {
                        getBoundPropertyMap(config.valueOverrides, context)
                    }
                    val eventNameOverrides = withContext(Dispatchers.Default) {
                        getBoundPropertyMap(config.eventNameOverrides, context)
                    }
                    // Events listed in customEvents go to trackCustomEvent; all others go to
                    // track, with the same arguments.
                    if (event in config.customEvents) plugin.trackCustomEvent(
                        event,
                        templateProperties,
                        pluginOverrides,
                        eventNameOverrides
                    ) else plugin.track(
                        event,
                        templateProperties,
                        pluginOverrides,
                        eventNameOverrides
                    )
                } catch (e: Throwable) {
                    // A failure in one plugin is logged and skipped, so later plugins and later
                    // events still run.
                    Logger.instance.error(
                        e,
                        "Uncaught exception in analytics plugin '${config.key}' track method, logging and ignoring."
                    )
                }
            }

        // v2 plugins are not filtered here; trackV2 returns early for events their mapping lacks.
        pluginsV2.forEach { setup ->
            if (event == "action.logout" || event == "action.login") {
                // On login or logout, integrations that define userProperties also get a trackUser
                // call before the normal event mapping.
                val userProperties = setup.integration.userProperties
                    ?.let {
                        it.resolveFieldMap(context)
                    }
                if (userProperties != null) {
                    setup.plugin.trackUser(event, userProperties)
                }
            }
            trackV2(setup, event, context)
        }
    }

    /**
     * Apply consent status to allow or block tracking events.
     *
     * @param state Consent settings, see [ConsentManagementPlugin.ConsentState]
     */
    fun applyConsent(state: ConsentManagementPlugin.ConsentState?) {
        // Only v1 plugins take consent; a null state is passed through unchanged.
        plugins.forEach { (plugin) ->
            plugin.consentState = state
        }
    }

    /**
     * Each plugin's flush is isolated like crash and track, so one failure does not skip the rest.
     */
    fun flush() = plugins.forEach { (plugin, config) ->
        try {
            plugin.flush()
        } catch (e: Throwable) {
            Logger.instance.error(
                e,
                "Uncaught exception in analytics plugin '${config.key}' flush method, logging and ignoring."
            )
        }
    }

    /**
     * Read from the repository on every access, so later code sees the current config, not a copy
     * taken at construction.
     */
    val s3Config: S3Config
        get() = configRepository.getS3Config()

    /**
     * Setup analytics plugins based on configuration.
     */
    fun setupPlugins() {
        // v1 plugins are set up before v2; both paths skip keys already registered, so calling
        // this again adds only new plugins.
        setupV1Plugins()
        setupV2Plugins()
    }

    /**
     * Reports an analytics event given analytics context data (dynamic properties, etc.)
     * @param event The analytics event type e.g. "playback.play"
     * @param bindingContext The binding context data evaluated by the analytics (see [BindingContext])
     */
    fun track(event: String, bindingContext: BindingContext) {
        // Unknown events return before a coroutine is launched; the check uses the plugin lists as
        // they are now.
        if (!isEventTracked(event)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Set before send so awaitForIdle sees the pending event even before the consumer has
            // received it.
            eventChannelBusy = true
            // ResourceBindings is appended to every event sent this way, so templates and
            // overrides can resolve resource bindings.
            eventChannel.send(Pair(event, bindingContext.plus(ResourceBindings)))
        }
    }

    /**
     * Suspend until current batch of events is completed
     */
    suspend fun awaitForIdle(maxWaitingTimeMillis: Long = Long.MAX_VALUE) {
        // Throws a timeout cancellation if events keep it busy past the limit; the default
        // Long.MAX_VALUE amounts to waiting without a limit.
        withTimeout(maxWaitingTimeMillis) {
            while (eventChannelBusy) {
                // Polls every 10 ms instead of suspending on the channel.
                delay(10)
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Repeated identical callbacks are ignored, so each state change yields at most one set of
        // events.
        if (this.playWhenReady == playWhenReady && this.playbackState == playbackState) return
        // The helpers see every distinct state change before events are tracked.
        videoSeekHelper?.onPlayerStateChanged(playWhenReady, playbackState)
        videoCompletionHelper?.onPlayerStateChanged(playWhenReady, playbackState)
        val context =
            videoBindingContext.plus(videoPlayer.buildPlayerAnalytics(s3Config))
        when (playbackState) {
            // Ready
            3 -> {
                // Becoming ready after buffering emits bufferComplete before play, resume or
                // pause.
                if (isVideoBuffering) {
                    isVideoBuffering = false
                    track("playback.bufferComplete", context)
                }
                if (playWhenReady) {
                    // Example: the first ready state with playWhenReady true tracks play; after a
                    // pause, the next ready-and-playing state tracks resume.
                    if (isVideoStarted) track("playback.resume", context)
                    else track("playback.play", context)
                    isVideoStarted = true
                } else track("playback.pause", context)
            }
            // Buffering
            2 -> {
                // this.playbackState still holds the previous state. Entering buffering tracks
                // bufferStart, while a playWhenReady change during buffering tracks resume or
                // pause.
                if (this.playbackState != playbackState) {
                    isVideoBuffering = true
                    track("playback.bufferStart", context)
                } else if (playWhenReady) track("playback.resume", context)
                else track("playback.pause", context)
            }
            // Idle
            1 -> {
                // After idle, the next ready-and-playing state tracks play again instead of
                // resume.
                isVideoStarted = false
            }
            // Ended
            4 -> {
                track("playback.complete", context)
            }
            // Seek started
            5 -> {
                track("playback.seekStart", context)
            }
            // Seek ended
            6 -> {
                // Direction 1 becomes "forward" and -1 "backward"; any other value, including no
                // helper, becomes an empty string.
                val seekDirection = videoSeekHelper?.lastSeekDirection
                track(
                    "playback.seekComplete",
                    context.plusElement(
                        createDictionary(
                            "seek", mapOf(
                                "direction" to when (seekDirection) {
                                    1 -> "forward"
                                    -1 -> "backward"
                                    else -> ""
                                }
                            )
                        )
                    )
                )
            }
        }
        // Stored last so that every branch above compares against the previous state.
        this.playWhenReady = playWhenReady
        this.playbackState = playbackState
    }

    /**
     * Player errors produce no analytics event.
     */
    override fun onPlayerError(exception: Exception?) {
    }

    override fun onAdEvent(
        videoAds: VideoAds,
        event: VideoAds.AdEvent,
        adInfo: VideoAds.AdInfo
    ) {
        // Each ad event maps to its own playback event name; the ad duration is sent in whole
        // seconds by integer division, so 15500 ms becomes 15.
        track(
            when (event) {
                VideoAds.AdEvent.AD_POD_START -> "playback.adPodStart"
                VideoAds.AdEvent.AD_POD_COMPLETE -> "playback.adPodComplete"
                VideoAds.AdEvent.AD_START -> "playback.adStart"
                VideoAds.AdEvent.AD_COMPLETE -> "playback.adComplete"
                VideoAds.AdEvent.AD_SKIPPED -> "playback.adSkipped"
            },
            videoBindingContext
                .plus(videoPlayer.buildPlayerAnalytics(s3Config))
                .plusElement(
                    createDictionary(
                        "ad", mapOf(
                            "title" to adInfo.title,
                            "type" to adInfo.type,
                            "duration" to (adInfo.durationMs / 1000),
                            "id" to adInfo.id,
                            "pod" to mapOf(
                                "id" to adInfo.podId
                            ),
                            "system" to adInfo.provider,
                            "creative" to mapOf(
                                "id" to adInfo.adCreativeId
                            )
                        )
                    )
                )
        )
    }

    /**
     * The position is passed through as received, under ad.position.
     */
    override fun onAdPositionUpdate(position: Int) {
        track(
            "playback.adProgressUpdate",
            videoBindingContext
                .plus(videoPlayer.buildPlayerAnalytics(s3Config))
                .plusElement(
                    createDictionary(
                        "ad", mapOf(
                            "position" to position
                        )
                    )
                )
        )
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the preferred-language key triggers an event, and it uses ThemeBindings rather than
        // the video context.
        if (key == "user_preferred_language") track(
            "action.localeChange",
            ThemeBindings
        )
    }

    companion object {
        /**
         * 30,000 ms, so while playing, a heartbeat is sent about every 30 seconds.
         */
        private const val HEARTBEAT_INTERVAL_MILLIS = 30_000L
    }

}
