/*
 * Serializable size keys; their declaration order drives closestValue's distance.
 */
package tv.accedo.one.core.model.components

import kotlinx.serialization.Serializable

@Serializable
enum class SizeEnum {
    xs,
    sm,
    md,
    lg,
    xl,
    xxl
}
