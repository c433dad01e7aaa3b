/*
 * Describes one Mvpd entry that can be serialized and passed in Android parcels; a field missing
 * from the input takes its default of an empty string or false.
 */
package tv.accedo.one.core.model.tve

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Mvpd(
    val id: String = "",
    val name: String = "",
    val logoUrl: String = "",
    val promoted: Boolean = false,
) : Parcelable {
    companion object {
        /**
         * Double-brace template tokens, one for each text field of an Mvpd.
         */
        const val BINDING_MVPD_ID = "{{tve.mvpd.id}}"
        const val BINDING_MVPD_NAME = "{{tve.mvpd.name}}"
        const val BINDING_MVPD_LOGO_URL = "{{tve.mvpd.logoUrl}}"
    }
}
