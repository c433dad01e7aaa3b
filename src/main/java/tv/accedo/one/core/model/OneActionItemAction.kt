/*
 * Defines a serializable, parcelable action that carries a single item path and is serialized
 * under the "ITEM_ACTION" name. Parceling is nested: the action delegates to its Parameters, which
 * write only the path string. The action's Creator reads that data back through
 * Parameters.CREATOR, so both sides must keep the same field order.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * action item action for item at specific path
 *
 * @property parameters [Parameters]
 */
@Serializable
@SerialName("ITEM_ACTION")
@Keep
data class OneActionItemAction(
    val parameters: Parameters
) : OneAction() {
    @Serializable
    @Keep
    data class Parameters( val path: String = ""): Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // This is the only field written. Parameters.Creator reads exactly one string back, so
            // any added field must be written and read in the same order.
            dest.writeString(path)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Parameters> = Creator()
        }

        class Creator : Parcelable.Creator<Parameters> {
            override fun createFromParcel(source: Parcel): Parameters {
                // path is a non-null String with an empty default, so a parcel produced by
                // writeToParcel always holds a string here and the non-null assertion holds.
                return Parameters(source.readString()!!)
            }

            override fun newArray(size: Int): Array<Parameters?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        parameters.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OneActionItemAction> = Creator()

        /**
         * Creates an item action for the given path.
         *
         * @param path path of the item
         */
        fun instance(path: String) = OneActionItemAction(Parameters(path))
    }

    class Creator : Parcelable.Creator<OneActionItemAction> {
        override fun createFromParcel(source: Parcel): OneActionItemAction {
            // The outer action writes no fields of its own, so for a path "a/b" the parcel holds
            // just that one string.
            return OneActionItemAction(Parameters.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<OneActionItemAction?> {
            return arrayOfNulls(size)
        }
    }
}
