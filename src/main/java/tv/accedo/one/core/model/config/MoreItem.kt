/*
 * Describes one configurable menu entry that can be read from serialized config and passed between
 * Android components as a Parcelable. Entries nest through items, and options supply label and
 * value pairs; the companion holds the type and subtype strings.
 */
package tv.accedo.one.core.model.config

import android.os.Parcelable
import app.extensions.AnySerializer
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition

/**
 * Every property has a default, so any field missing from the input gets its default value.
 * Because internalId comes from the data class toString, two items with equal fields get the same
 * id.
 */
@Serializable
@Parcelize
data class MoreItem(
    val key: String = "",
    val title: String = "",
    val type: String = "",
    val subType: String = "",
    val text: String? = null,
    val icon: String? = null,
    val link: String? = null,
    val action: OneAction? = null,
    @Serializable(with = AnySerializer::class)
    val default: @RawValue Any = "",
    val options: List<Option> = emptyList(),
    val items: List<MoreItem> = emptyList(),
    val visibility: Condition? = null,
) : Parcelable {

    /**
     * Id built from the values provided to the item (its string form).
     * It is not written to the parcel; it is rebuilt when the item is created.
     */
    @IgnoredOnParcel
    val internalId = this.toString()

    /**
     * The value is raw, so at runtime it must be a type that Parcel can write.
     */
    @Serializable
    @Parcelize
    data class Option(val title: String, @Serializable(with = AnySerializer::class) val value: @RawValue Any) :
        Parcelable

    /**
     * Plain string constants, matched case-sensitively if compared with type or subType.
     */
    companion object {
        const val TYPE_HEADER = "header"
        const val TYPE_CHECKBOX = "checkBox"
        const val TYPE_BUTTON = "button"
        const val TYPE_SUBMENU = "submenu"
        const val TYPE_TEXTBOX = "textBox"
        const val TYPE_WIDGET = "widget"
        const val TYPE_QRCODE = "qrcode"
        const val TYPE_SELECTIONLIST = "selectionList"
        const val TYPE_WIDGET_PREFERENCES = "widgetPreferences"

        const val SUBTYPE_SUBSCRIPTIONS = "subscriptions"

        const val TYPE_LANGUAGE_SELECTION = "localeSelect"

        const val TYPE_MARKDOWN = "markdown"
    }
}
