/*
 * Defines an analytics contract: trackers record named events and users with parameter maps, and a
 * nested factory builds them.
 */
package app.platform

import android.app.Application
import tv.accedo.one.core.model.config.EventDefinition
import tv.accedo.one.core.model.config.Integration

interface AnalyticsTracker {

    /**
     * Track a generic event.
     */
    fun track(eventName: String, params: Map<String, Any>)

    /**
     * Track a user
     */
    fun trackUser(userId: String, params: Map<String, Any>)

    val key: String

    interface AnalyticsTrackerFactory {

        /**
         * Callers without event definitions may omit analyticsMapping; it defaults to empty.
         */
        fun create(
            application: Application,
            integration: Integration,
            analyticsMapping: Map<String, List<EventDefinition>> = emptyMap(),
        ): AnalyticsTracker
    }
}
