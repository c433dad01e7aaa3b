/*
 * Describes one field of an authentication form, with its kind, input variant, key, label, default
 * value, selectable values and validation rules. It can travel through both kotlinx serialization
 * and an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. The nested Value and Validation
 * classes pair their reads and writes the same way, and the outer class writes them inline within
 * its own parcel.
 */
package tv.accedo.one.core.model.components

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import app.extensions.AnySerializer

/**
 * Display component of an authentication form, serializable and parcelable.
 */
@Serializable
data class AuthDisplayComponent(
    val type: String = TYPE_UNKNOWN,
    val variant: String = VARIANT_TEXT,
    val key: String = "",
    val label: String = "",
    val placeholder: String = "",
    @Serializable(with = AnySerializer::class)
    val defaultValue: Any = "",
    val required: Boolean = false,
    val description: String = "",
    val values: List<Value> = emptyList(),
    val validations: List<Validation> = emptyList(),
) : Parcelable {

    /**
     * The type and variant fields are set to these string values; TYPE_UNKNOWN and VARIANT_TEXT
     * are the constructor defaults, so a component decoded without those keys gets them.
     */
    companion object {
        const val TYPE_IMAGE = "image"
        const val TYPE_TEXT = "text"
        const val TYPE_INPUT = "input"
        const val TYPE_UNKNOWN = "unknown"

        const val VARIANT_TEXT = "text"

        const val VARIANT_EMAIL = "email"
        const val VARIANT_PASSWORD = "password"
        const val VARIANT_SELECT = "select"
        const val VARIANT_CHECKBOX = "checkbox"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthDisplayComponent> {
            // Reads fields in exactly the order writeToParcel writes them; a change on one side
            // must be mirrored on the other, or every later field is read from the wrong position.
            override fun createFromParcel(parcel: Parcel) = AuthDisplayComponent(
                type = parcel.readString()!!,
                variant = parcel.readString()!!,
                key = parcel.readString()!!,
                label = parcel.readString()!!,
                placeholder = parcel.readString()!!,
                defaultValue = parcel.readValue(AuthDisplayComponent::class.java.classLoader)!!,
                required = parcel.readInt() != 0,
                description = parcel.readString()!!,
                // Each list is written as its size followed by its items
                values = parcel.readInt().let { size ->
                    ArrayList<Value>(size).apply {
                        // The size read just before says how many items follow; with size 0 the
                        // list stays empty and the next read is the validations count.
                        repeat(size) {
                            add(Value.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                validations = parcel.readInt().let { size ->
                    ArrayList<Validation>(size).apply {
                        repeat(size) {
                            add(Validation.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<AuthDisplayComponent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(variant)
        dest.writeString(key)
        dest.writeString(label)
        dest.writeString(placeholder)
        // writeValue stores a type tag ahead of the value, so readValue can rebuild the same kind
        // of object for the Any-typed default.
        dest.writeValue(defaultValue)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        dest.writeInt(if (required) 1 else 0)
        dest.writeString(description)
        // Each list is prefixed with its size so the reader knows how many nested items to read;
        // the items go inline through their own writeToParcel, with no per-item type tag.
        dest.writeInt(values.size)
        values.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(validations.size)
        validations.forEach { it.writeToParcel(dest, flags) }
    }

    /**
     * One selectable option of a component, a key paired with its value; neither property has a
     * default, so both must be present when decoding.
     */
    @Serializable
    data class Value(val key: String, val value: String) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Value> {
                override fun createFromParcel(parcel: Parcel) = Value(
                    key = parcel.readString()!!,
                    value = parcel.readString()!!
                )

                override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    /**
     * One validation rule attached to a component; every property has a default, so missing keys
     * decode to empty strings and false.
     */
    @Serializable
    data class Validation(
        val message: String = "",
        val regexp: String = "",
        val match: String = "",
        val remote: Boolean = false
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Validation> {
                override fun createFromParcel(parcel: Parcel) = Validation(
                    message = parcel.readString()!!,
                    regexp = parcel.readString()!!,
                    match = parcel.readString()!!,
                    remote = parcel.readInt() != 0
                )

                override fun newArray(size: Int): Array<Validation?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        /**
         * Write order message, regexp, match, remote must match the read order in this class's
         * CREATOR.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(message)
            dest.writeString(regexp)
            dest.writeString(match)
            dest.writeInt(if (remote) 1 else 0)
        }
    }
}
