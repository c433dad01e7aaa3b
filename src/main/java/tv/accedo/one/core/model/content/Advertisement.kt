/*
 * Models advertisements as a sealed type decoded polymorphically with kotlinx.serialization; a
 * format must be built with the companion's serializersModule so the class discriminator selects
 * the concrete subtype.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

@Serializable
sealed class Advertisement {

    abstract val label: String

    companion object {

        const val TYPE_GENERIC = "GENERIC"

        const val TYPE_GOOGLE_IMA_DAI = "GOOGLE_IMA_DAI"

        const val TYPE_VMAP = "VMAP"

        const val TYPE_VAST_1 = "VAST_1"

        const val TYPE_VAST_2 = "VAST_2"

        const val TYPE_VAST_3 = "VAST_3"

        const val TYPE_VAST_4 = "VAST_4"

        /**
         * Groups the four VAST versions so a type string can be matched against all of them with
         * one membership test.
         */
        val VAST_TYPES = listOf(TYPE_VAST_1, TYPE_VAST_2, TYPE_VAST_3, TYPE_VAST_4)

        // Unknown advertisement types fall back to the VAST/VMAP serializer.
        val serializersModule = SerializersModule {
            polymorphic(Advertisement::class) {
                subclass(AdvertisementGeneric::class, AdvertisementGeneric.serializer())
                subclass(AdvertisementGoogleImaDai::class, AdvertisementGoogleImaDai.serializer())
                // The default lambda ignores the discriminator it receives, so every unregistered
                // type yields an AdvertisementVastVmap.
                default { AdvertisementVastVmap.serializer() }
            }
        }
    }
}
