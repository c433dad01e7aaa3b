/*
 * Serializable pair of logo strings; either one decodes to empty when it is missing.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Logo(
    val primary: String = "",
    val secondary: String = ""
)
