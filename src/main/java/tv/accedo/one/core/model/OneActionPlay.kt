/*
 * Models a play action that serializes and parcels with its parameters; parameters default to
 * placeholder strings, and the companion factory fills them with concrete values.
 */
package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "PLAY" marks this subclass when a OneAction is serialized polymorphically.
 */
@Serializable
@SerialName("PLAY")
@Parcelize
public data class OneActionPlay(
    val parameters: Parameters,
) : OneAction() {

    @Serializable
    @Parcelize
    public data class Parameters(
        val itemId: String = "{{item.id}}",
        val itemType: String = "{{item.type | downcase}}",
        val itemSearchParams: ItemSearchParams = ItemSearchParams(),
    ) : Parcelable

    public companion object {
        /**
         * videoId becomes itemId through the positional Parameters call, so the argument order
         * must match the constructor.
         */
        public fun instance(
            videoId: String,
            itemType: String,
            itemSearchParams: ItemSearchParams = ItemSearchParams(),
        ): OneActionPlay =
            OneActionPlay(parameters = Parameters(videoId, itemType, itemSearchParams))
    }
}
