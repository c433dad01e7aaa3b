/*
 * Holds analytics settings decoded with kotlinx.serialization, where every field has a default, so
 * absent keys decode as disabled, empty or null values.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The properties field is kept as raw JSON, not a typed structure.
 */
@Serializable
data class AnalyticsConfig(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: JsonElement? = null,
    val events: Map<String, List<String>> = emptyMap(),
    val valueOverrides: Map<String, String> = emptyMap(),
    val eventNameOverrides: Map<String, String> = emptyMap(),
    val customEvents: List<String> = emptyList(),
)
