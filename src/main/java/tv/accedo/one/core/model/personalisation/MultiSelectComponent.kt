/*
 * Holds a serializable multi-select personalisation field and its items, and moves it through an
 * Android Parcel. writeToParcel writes five strings, the required flag, the item count and each
 * item; Creator reads them back in that same order, so both sides must change together.
 */
package tv.accedo.one.core.model.personalisation

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
data class MultiSelectComponent(
    val key: String = "",
    val type: String = "",
    val variant: String = "multi_select",
    val label: String = "",
    val description: String = "",
    val required: Boolean = false,
    val values: List<MultiSelectItem> = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeString(variant)
        parcel.writeString(label)
        parcel.writeString(description)
        // Written as 1 or 0; the reader takes any nonzero value as true.
        parcel.writeInt(if (required) 1 else 0)
        // The count goes before the items so the reader knows how many to rebuild; an empty list
        // writes just 0.
        parcel.writeInt(values.size)
        values.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiSelectComponent> = Creator()
    }

    class Creator : Parcelable.Creator<MultiSelectComponent> {
        override fun createFromParcel(parcel: Parcel): MultiSelectComponent {
            // The !! assertions hold because writeToParcel only writes non-null strings.
            return MultiSelectComponent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                MutableList(parcel.readInt()) {
                    // Each item must consume exactly the bytes its own writeToParcel produced, or
                    // later items will be misread.
                    parcelableCreator<MultiSelectItem>().createFromParcel(parcel)
                })
        }

        override fun newArray(size: Int): Array<MultiSelectComponent?> {
            return arrayOfNulls(size)
        }
    }
}
