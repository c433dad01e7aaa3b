/*
 * Describes an action that opens an in-app screen named by a string; it is decoded from JSON under
 * the type name NAVIGATE_TO_INTERNAL_VIEW and can be passed between Android components as a
 * Parcelable.
 */
package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("NAVIGATE_TO_INTERNAL_VIEW")
@Parcelize
data class OneActionNavigateInternal(
    val parameters: Parameters,
) : OneAction(), OneActionNavigate {

    @Serializable
    @Parcelize
    data class Parameters(
        @SerialName("view")
        val destination: String
    ) : Parcelable

    /**
     * These are known screen names, but destination is a plain String and accepts other values
     * too.
     */
    object Destination {
        const val IAP = "IAP"
        const val MORE = "MORE"
        const val PROGRAM_LIST = "PROGRAM_LIST"
        const val DOWNLOADS = "DOWNLOADS"
        const val FAVORITES = "FAVORITES"
        const val WATCH_HISTORY = "WATCH_HISTORY"
        const val LOGIN = "LOGIN"
        const val SEARCH = "SEARCH"
        const val REGISTER = "REGISTER"
        const val FORGOT_PASSWORD = "FORGOT_PASSWORD"
        const val SECOND_SCREEN_LOGIN = "SECOND_SCREEN_LOGIN"
        const val UI_TEST = "UI_TEST"
        const val TERMS_AND_CONDITIONS = "TERMS_AND_CONDITIONS"
    }

    companion object {
        /**
         * Wraps a bare string in Parameters, so instance(Destination.SEARCH) yields an action
         * whose destination is "SEARCH".
         */
        fun instance(destination: String) = OneActionNavigateInternal(Parameters(destination))
    }
}
