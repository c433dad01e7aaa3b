/*
 * Wraps a required mvpds list; decoding fails when that key is absent.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.Serializable

@Serializable
data class MvpdsResponse(
    val mvpds: List<Mvpd>,
)
