/*
 * Sealed base for action models that are read from JSON, where each subclass is picked by a "kind"
 * value matching its SerialName, and that are passed between Android components as Parcelables.
 */
package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

@Serializable
@JsonClassDiscriminator("kind")
sealed class OneAction : Parcelable {
    /**
     * The unknown-kind fallback only takes effect when this module is given to the Json instance
     * that decodes actions.
     */
    companion object {
        // Actions with an unrecognised kind are deserialized as OneActionUnknown.
        val serializersModule: SerializersModule =
            SerializersModule {
                polymorphic(OneAction::class) {
                    defaultDeserializer { OneActionUnknown.serializer() }
                }
            }
    }
}
