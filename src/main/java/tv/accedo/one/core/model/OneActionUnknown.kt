/*
 * A parameterless, serializable and parcelable action with exactly one shared instance.
 */
package tv.accedo.one.core.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
object OneActionUnknown : OneAction()
