/*
 * Five-string value type that kotlinx serialization can decode and Android can pass as a
 * Parcelable.
 */
package tv.accedo.one.core.model.personalisation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Defaults let the JSON input leave out any key.
 */
@Serializable
@Parcelize
data class MultiSelectItem(
    val key: String = "",
    val value: String = "",
    val label: String = "",
    val color: String = "",
    val imageUrl: String = "",
) : Parcelable
