/*
 * A share action serialized under the name SHARE and parcelable, carrying an optional link and
 * link alias that both default to null.
 */
package tv.accedo.one.core.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SHARE")
@Parcelize
data class OneActionShare(
    val parameters: Parameters = Parameters()
) : OneAction() {

    @Serializable
    @Parcelize
    data class Parameters(
        val link: String? = null,
        val linkAlias: String? = null
    ) : android.os.Parcelable

    companion object {

        /**
         * Wraps both values as given, null included, in a new Parameters.
         */
        fun instance(link: String?, linkAlias: String?) =
            OneActionShare(Parameters(link, linkAlias))
    }
}
