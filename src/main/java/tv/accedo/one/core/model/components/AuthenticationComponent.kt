/*
 * Serializable model of an authentication reply: a metadata block holding a type, a message,
 * optional auth data and a validation map of string lists, plus a display list. Every property has
 * a default, so fields absent from the JSON decode to empty values.
 */
package tv.accedo.one.core.model.components

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationComponent(
        @SerialName("_meta") val metadata: Metadata = Metadata(),

        val display: List<AuthDisplayComponent> = emptyList()
) {

    @Serializable
    data class Metadata (

            val type: String = "",

            val message: String = "",

            @SerialName("auth") val authResponse: AuthResponse? = null,

            val error: MetadataError = MetadataError()
    ) {
        @Serializable
        data class MetadataError (

                val validation: Map<String, List<String>> = mapOf()
        )

        /**
         * Known values for Metadata.type; the default empty type matches none of them.
         */
        companion object {
            const val TYPE_INPUT: String = "input"

            const val TYPE_NOTIFICATION: String = "notification"

            const val TYPE_SUCCESS: String = "success"
        }
    }


}
