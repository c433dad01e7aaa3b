package tv.accedo.one.core.plugins.interfaces

import android.app.Activity
import android.app.Application
import tv.accedo.one.core.model.config.AnalyticsConfig
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.ContentItem

/**
 * Analytics plugin interface.
 */
interface AnalyticsPlugin : ConsentStateHolder {
    /**
     * Tracks an event with the given properties.
     */
    fun track(
        event: String,
        properties: Map<String, String> = emptyMap(),
        propertiesOverrides: Map<String, String> = emptyMap(),
        eventNameOverrides: Map<String, String> = emptyMap(),
    ) {

    }

    /**
     * Sends a custom event
     */
    fun trackCustomEvent(
        event: String,
        properties: Map<String, String> = emptyMap(),
        propertiesOverrides: Map<String, String> = emptyMap(),
        eventNameOverrides: Map<String, String> = emptyMap(),
    ) {

    }

    /**
     * Single method to track analytics with a given set of parameters.
     */
    fun track(
        activity: Activity?,
        player: VideoPlayer?,
        ads: List<VideoAds>?,
        item: ContentItem?,
        s3Config: S3Config
    ) {

    }

    /**
     * Returns the mandatory events
     */
    val mandatoryEvents: List<String>
        // No mandatory events by default. Every method of this interface has an empty default
        // body, so a plugin overrides only the calls it handles.
        get() = emptyList()

    /**
     * Empty by default, so calling flush on a plugin that does not override it has no effect.
     */
    fun flush() {

    }

    /**
     * Track any crash and exception into analytics
     */
    fun crash(throwable: Throwable) {

    }

    /**
     * Factory class that creates each analytics interface instance per plugin.
     */
    interface PluginFactory {
        /**
         * Create an analytics plugin instance.
         *
         * @param application Application object
         * @param analyticsConfig Other config params
         * @return created analytics instance
         */
        fun create(
            application: Application, analyticsConfig: AnalyticsConfig
        ): AnalyticsPlugin
    }
}
