/*
 * Serializable sealed root; decoding picks the subclass matching each payload's serial name.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.Serializable

@Serializable
sealed class Meta
