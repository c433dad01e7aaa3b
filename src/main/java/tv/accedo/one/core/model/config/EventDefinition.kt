/*
 * Event definition read from config: the JSON key "event" fills eventName, and each property value
 * is decoded by FieldDefinitionSerializer.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventDefinition(
    @SerialName("event") val eventName: String,
    val properties: Map<String, @Serializable(FieldDefinitionSerializer::class) FieldDefinition>,
)
