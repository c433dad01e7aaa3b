/*
 * Builds plugin objects for playback, ads, analytics, voice commands, in-app purchases, downloads,
 * consent management and push notifications, all through one lookup pattern. For each plugin, a
 * string resource found by category and config key holds a class name; that class is loaded by
 * reflection, and its static FACTORY field is cast to the expected factory interface. Any
 * exception during this lookup is logged as a warning and turns into null, so callers get null
 * rather than an exception. getPlayer is the main path: it reads the feature config, builds
 * controls and a player, attaches built-in and configured ads with their extensions, and returns
 * them as a Player bundle. Constructor dependencies are handed on to the plugin factories that
 * need them.
 */
package app.plugins

import android.app.Application
import android.content.Context
import app.datastore.PreferencesDataStore
import logging.Logger
import app.marker.ApiMarker
import app.platform.AnalyticsTracker
import app.platform.PlaybackControls
import app.platform.PushNotifications
import app.platform.VoiceCommands
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.playback2.PlaybackRepository
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.serialization.json.JsonNull
import tv.accedo.one.core.model.config.AnalyticsConfig
import tv.accedo.one.core.model.config.EventDefinition
import tv.accedo.one.core.model.config.GenericFeatureConfig
import tv.accedo.one.core.model.config.Integration
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.plugins.interfaces.AnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin.ConsentState
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoAdsController
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Singleton and open with open members, so a subclass can override any creator.
 * networkTimeProvider is passed to the download manager factory as the Provider itself, not as a
 * resolved value.
 */
@Singleton
@ApiMarker
open class PluginFactory @Inject constructor(
    open val application: Application,
    open val configRepository: ConfigRepository,
    open val contentRepository: ContentRepository,
    open val playbackRepository: PlaybackRepository,
    open val preferencesDataStore: PreferencesDataStore,
    @Named("networkTime") open val networkTimeProvider: Provider<Long>
) {
    /**
     * Returns null when no enabled player config has a matching resource, or when the player
     * factory cannot be loaded or returns null. consentState is given to every ads object and
     * extension that implements ConsentStateHolder.
     */
    open fun getPlayer(
        context: Context,
        consentState: ConsentState? = null
    ): Player? {
        // Config is read here and again for each ads object at setVideoPlayer, so those calls may
        // see a newer config than this snapshot.
        val configs = configRepository.getS3Config().features
        // The first enabled player whose resolved key has a "player" resource wins, and a resource
        // ID of 0 counts as missing. For example, a config with key "native" is checked as player
        // "exo".
        val playerConfig = configs.videoPlayer.filter { it.enabled }.find {
            PluginResources.resourceId(application, "player", resolvePlayerKey(it.key)) != 0
        } ?: return null

        // Only the first enabled controls config is used, and null means the player runs without
        // controls.
        val videoControlsConfig = configs.videoPlayerControlsView.find { it.enabled }
        val videoAdsConfigs = configs.videoAds.filter { it.enabled }
        val extensionConfig = configs.videoAdsExtensions.filter { it.enabled }
        // These extension keys apply only to the player's built-in ads; configured ads use their
        // own extensions list.
        val adsExtensions = playerConfig.adsExtensions
        val playerName = resolvePlayerKey(playerConfig.key)
        // A null controls key becomes "", and "vdk" or "exo" become "native". So with player key
        // "vdk" the names compare as "exo" against "native".
        val controlsName = resolveControlsKey(videoControlsConfig?.key)

        Logger.info("Player configs to init: player = $playerName (${playerConfig.key}), control = $controlsName (${videoControlsConfig?.key})")

        // controls stays null if there is no config, the factory lookup fails, or createControls
        // returns null.
        val controls = videoControlsConfig?.let {
            // The plugin class name comes from a string resource; its static FACTORY field holds the factory.
            val factory = try {
                val className = application.getString(
                    PluginResources.resourceId(application, "player_controls", controlsName)
                )
                Logger.info("Plugin initialization: $className")
                Class.forName(className).getDeclaredField("FACTORY").get(null) as? PlaybackControls.PlaybackControlsFactory
                    ?: throw ClassCastException("Cannot cast $className to ${PlaybackControls.PlaybackControlsFactory::class.java.simpleName}.")
            } catch (e: Exception) {
                Logger.warn("Failed initialize plugin 'player_controls_$controlsName', because: '${e.message}'")
                null
            }
            factory?.createControls(context)
        }

        // One object serves as both player and controls only when both resolved names match and
        // the controls object implements VideoPlayer. Example: player and controls both resolving
        // to "foo" with such controls give one instance. Null controls always take the first
        // branch.
        val player = if (playerName != controlsName || controls !is VideoPlayer) {
            val factory = try {
                val className = application.getString(
                    PluginResources.resourceId(application, "player", playerName)
                )
                Logger.info("Plugin initialization: $className")
                Class.forName(className).getDeclaredField("FACTORY").get(null) as? VideoPlayer.VideoPlayerFactory
                    ?: throw ClassCastException("Cannot cast $className to ${VideoPlayer.VideoPlayerFactory::class.java.simpleName}.")
            } catch (e: Exception) {
                Logger.warn("Failed initialize plugin 'player_$playerName', because: '${e.message}'")
                null
            }
            // This return exits getPlayer itself, so controls already created are dropped.
            factory?.createPlayer(context) ?: return null
        } else {
            controls
        }

        // A player config without properties still gets a value, JsonNull.
        player.setPlayerConfiguration(playerConfig.properties ?: JsonNull)
        // Controls receive their properties before the player is attached.
        controls?.setControlsProperties(videoControlsConfig?.properties)
        controls?.setVideoPlayer(player)

        // Initialize built-in ads.
        player.builtInVideoAds.forEach { videoAds ->
            if (videoAds is ConsentStateHolder) {
                // Built-in ads get consent before their extensions are set up, so consent is in
                // place during extension setup.
                videoAds.consentState = consentState
            }

            // Built-in ads take the extension keys listed on the player config.
            initAdsExtensions(
                ads = videoAds,
                context = context,
                adsExtensions = adsExtensions,
                extensionConfigs = extensionConfig,
                player = player,
                controls = controls,
                consentState = consentState
            )

            // The player is attached last, after all extensions have been added to this ads
            // object.
            videoAds.setVideoPlayer(player, configRepository.getS3Config())
        }

        // Each enabled ads config maps to one ads object or to null on failure, and filterNotNull
        // removes the nulls. A failing config is skipped, and getPlayer goes on.
        val dynamicAds = videoAdsConfigs.map { adConfig ->
            val factory = try {
                val className = application.getString(
                    PluginResources.resourceId(application, "player_ads", adConfig.key)
                )
                Logger.info("Plugin initialization: $className")
                Class.forName(className).getDeclaredField("FACTORY").get(null) as? VideoAds.Factory
                    ?: throw ClassCastException("Cannot cast $className to ${VideoAds.Factory::class.java.simpleName}.")
            } catch (e: Exception) {
                Logger.warn("Failed initialize plugin 'player_ads_${adConfig.key}', because: '${e.message}'")
                null
            }
            // The factory receives the config properties as a string from toString, not as a
            // structured value.
            val ads = factory?.create(context, adConfig.properties.toString())

            if (ads == null) {
                // Returns from this map lambda only, not from getPlayer.
                return@map null
            }

            initAdsExtensions(
                ads = ads,
                context = context,
                adsExtensions = adConfig.extensions,
                extensionConfigs = extensionConfig,
                player = player,
                controls = controls,
                consentState = consentState
            )

            // Consent is assigned here after extension setup but still before the player is
            // attached.
            if (ads is ConsentStateHolder) {
                ads.consentState = consentState
            }

            ads.setVideoPlayer(player, configRepository.getS3Config())

            ads
        }.filterNotNull()

        // Built-in ads come first, then configured ads in config order. Controls and the returned
        // bundle share this combined list.
        val adsList = player.builtInVideoAds + dynamicAds
        controls?.setVideoAds(adsList)

        return Player(player, controls, adsList)
    }

    /**
     * Looks up the "analytics" category by the config key. The factory receives the whole config.
     */
    open fun createAnalyticsPlugin(
        analyticsConfig: AnalyticsConfig
    ): AnalyticsPlugin? {
        val key = analyticsConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "analytics", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? AnalyticsPlugin.PluginFactory
                ?: throw ClassCastException("Cannot cast $className to ${AnalyticsPlugin.PluginFactory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'analytics_$key', because: '${e.message}'")
            null
        }
        return factory?.create(application, analyticsConfig)
    }

    /**
     * Uses the "analytics-v2" category keyed by the integrationKey argument rather than a config
     * field. The integration and the per-name event definition lists go to the factory.
     */
    @ApiMarker
    open fun createAnalyticsV2Plugin(
        integrationKey: String,
        integration: Integration,
        analyticsConfig: Map<String, List<EventDefinition>>
    ): AnalyticsTracker? {
        val factory = try {
            val className = application.getString(
                PluginResources.resourceId(application, "analytics-v2", integrationKey)
            )
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? AnalyticsTracker.AnalyticsTrackerFactory
                ?: throw ClassCastException("Cannot cast $className to ${AnalyticsTracker.AnalyticsTrackerFactory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'analytics-v2_$integrationKey', because: '${e.message}'")
            null
        }
        return factory?.create(application, integration, analyticsConfig)
    }

    /**
     * Looks up the "voicecommand" category by config key and passes the full config to the
     * factory.
     */
    open fun createVoiceCommand(
        voiceCommandConfig: GenericFeatureConfig
    ): VoiceCommands? {
        val key = voiceCommandConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "voicecommand", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? VoiceCommands.VoiceCommandsFactory
                ?: throw ClassCastException("Cannot cast $className to ${VoiceCommands.VoiceCommandsFactory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'voicecommand_$key', because: '${e.message}'")
            null
        }
        return factory?.run {
            create(application, voiceCommandConfig)
        }
    }

    /**
     * iapConfig is used only for its key; the factory receives just the application.
     */
    open fun createIapPlugin(
        iapConfig: GenericFeatureConfig
    ): IapPlugin? {
        val key = iapConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "iap", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? IapPlugin.Factory
                ?: throw ClassCastException("Cannot cast $className to ${IapPlugin.Factory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'iap_$key', because: '${e.message}'")
            null
        }
        return factory?.run {
            create(application)
        }
    }

    /**
     * Looks up the "download_manager" category. The factory also receives the repositories, the
     * preferences store and the network time provider taken from this class.
     */
    open fun createDownloadManager(
        offlineConfig: OfflineConfig
    ): DownloadManager? {
        val key = offlineConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "download_manager", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? DownloadManager.Factory
                ?: throw ClassCastException("Cannot cast $className to ${DownloadManager.Factory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'download_manager_$key', because: '${e.message}'")
            null
        }
        return factory?.run {
            create(
                application,
                offlineConfig,
                contentRepository,
                playbackRepository,
                preferencesDataStore,
                networkTimeProvider
            )
        }
    }

    /**
     * The consent factory also receives configRepository along with its own config.
     */
    open fun createConsentManagementPlugin(
        consentManagementConfig: GenericFeatureConfig
    ): ConsentManagementPlugin? {
        val key = consentManagementConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "consentmanagement", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? ConsentManagementPlugin.Factory
                ?: throw ClassCastException("Cannot cast $className to ${ConsentManagementPlugin.Factory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'consentmanagement_$key', because: '${e.message}'")
            null
        }
        return factory?.run {
            create(application, configRepository, consentManagementConfig)
        }
    }

    /**
     * Looks up the "pushnotification" category and passes the full config to the factory.
     */
    open fun createPushNotification(
        pushNotificationConfig: GenericFeatureConfig
    ): PushNotifications? {
        val key = pushNotificationConfig.key
        val factory = try {
            val className = application.getString(PluginResources.resourceId(application, "pushnotification", key))
            Logger.info("Plugin initialization: $className")
            Class.forName(className).getDeclaredField("FACTORY").get(null) as? PushNotifications.PushNotificationsFactory
                ?: throw ClassCastException("Cannot cast $className to ${PushNotifications.PushNotificationsFactory::class.java.simpleName}.")
        } catch (e: Exception) {
            Logger.warn("Failed initialize plugin 'pushnotification_$key', because: '${e.message}'")
            null
        }
        return factory?.run {
            create(application, pushNotificationConfig)
        }
    }

    /**
     * Creates and attaches ad controller extensions to one ads object. Order follows
     * extensionConfigs, not adsExtensions. Keys in adsExtensions with no enabled config are
     * ignored. Example: configs [a, b, c] with adsExtensions [c, a] attach a, then c.
     */
    private fun initAdsExtensions(
        ads: VideoAds,
        context: Context,
        adsExtensions: List<String>,
        extensionConfigs: List<GenericFeatureConfig>,
        player: VideoPlayer?,
        controls: PlaybackControls?,
        consentState: ConsentState?,
    ) {
        extensionConfigs
            .filter { adsExtensions.contains(it.key) }
            .forEach { config ->
                val factory = try {
                    val className = application.getString(
                        PluginResources.resourceId(application, "player_ads_extension", config.key)
                    )
                    Logger.info("Plugin initialization: $className")
                    Class.forName(className).getDeclaredField("FACTORY").get(null) as? VideoAdsController.VideoAdsControllerFactory
                        ?: throw ClassCastException("Cannot cast $className to ${VideoAdsController.VideoAdsControllerFactory::class.java.simpleName}.")
                } catch (e: Exception) {
                    Logger.warn("Failed initialize plugin 'player_ads_extension_${config.key}', because: '${e.message}'")
                    null
                } ?: return@forEach
                // A factory that returns null also skips this extension.
                val extension = factory.create(context, config.properties.toString())
                    ?: return@forEach
                if (extension is ConsentStateHolder) {
                    extension.consentState = consentState
                }
                // The extension is added to the ads object before it gets the player, controls and
                // ads references; the player or controls may be null.
                ads.addExtension(extension)
                extension.setVideoPlayer(player, controls, ads)
            }
    }

    /**
     * Maps the "vdk" and "native" aliases to "exo", and null to "". The result names the "player"
     * resource.
     */
    private fun resolvePlayerKey(playerKey: String?): String {
        return when (playerKey) {
            "vdk", "native" -> "exo"
            else -> playerKey ?: ""
        }
    }

    /**
     * Maps the "vdk" and "exo" aliases to "native", and null to "". getPlayer compares this result
     * with the resolved player key.
     */
    private fun resolveControlsKey(controlsKey: String?): String {
        return when (controlsKey) {
            "vdk", "exo" -> "native"
            else -> controlsKey ?: ""
        }
    }

    /**
     * The result of getPlayer. videoPlayer may be the same object as videoPlayerControls. videoAds
     * lists built-in ads before configured ads.
     */
    data class Player(
        val videoPlayer: VideoPlayer,
        val videoPlayerControls: PlaybackControls? = null,
        val videoAds: List<VideoAds> = emptyList()
    )
}
