package tv.accedo.one.core.model

import kotlinx.serialization.Serializable
import app.extensions.AnySerializer

/**
 * Absent attributes or preferences decode as empty maps; their values of any type go through
 * AnySerializer.
 */
@Serializable
data class Profile(
    val attributes: Map<String, @Serializable(with = AnySerializer::class) Any> = emptyMap(),
    val preferences: Map<String, @Serializable(with = AnySerializer::class) Any> = emptyMap()
) {
    // Value of the first attribute whose key is "email", ignoring case
    val email: String? by lazy { attributes.keys.firstOrNull { it.equals("email", true) }?.let { attributes[it].toString() } }
}
