/*
 * A parameterless action serialized as PERSONALIZATION_PREFERENCES and parcelable.
 */
package tv.accedo.one.core.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("PERSONALIZATION_PREFERENCES")
@Parcelize
class OnePersonalisationPreferenceAction : OneAction() {

    companion object {

        /**
         * Returns a fresh instance on every call, since this is a class and not an object.
         */
        fun instance() = OnePersonalisationPreferenceAction()
    }
}
