/*
 * Holds the app's serializable configuration tree, with a default for every section, and a helper
 * that narrows the integrations map to analytics ones.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because every property has a default, JSON that omits a key still decodes, and that section
 * takes its default value.
 */
@Serializable
data class S3Config(
    val app: AppState = AppState(),
    val apiConfiguration: ApiConfiguration = ApiConfiguration(),
    val theme: S3Theme = S3Theme(),
    val more: List<MoreItem> = emptyList(),
    val menu: MenuConfig = MenuConfig(),
    val general: General = General(),
    val features: Features = Features(),
    val integrations: Map<String, Integration> = emptyMap(),
    @SerialName("analyticsEvents")
    val analyticsEventsMap: Map<String, Map<String, List<EventDefinition>>> = emptyMap()
)


/**
 * Builds a new map, keeping only integrations whose activeForFeatures contains "ANALYTICS"; an
 * empty map gives an empty result.
 */
val Map<String, Integration>.analytics: Map<String, Integration>
    get() {
        return filter {
            it.value.activeForFeatures.contains("ANALYTICS")
        }
    }
