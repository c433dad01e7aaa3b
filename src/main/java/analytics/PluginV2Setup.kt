package analytics

import app.platform.AnalyticsTracker
import tv.accedo.one.core.model.config.EventDefinition
import tv.accedo.one.core.model.config.Integration

/**
 * Packaged setup for a v2 PluginV2 integration.
 */
data class PluginV2Setup(
    val plugin: AnalyticsTracker,
    val integration: Integration,
    val eventMapping: Map<String, List<EventDefinition>>
)
