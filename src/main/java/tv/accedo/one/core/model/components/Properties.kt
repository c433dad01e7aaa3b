/*
 * Extension helpers for sizing: a nearest-size lookup over a SizeEnum-keyed map, plus flags on
 * image and explicitly sizeable components derived from their ratios and dimensions.
 */
package tv.accedo.one.core.model.components

import kotlin.math.abs
import tv.accedo.one.core.model.components.basic.ImageComponent

// Picks the non-null value whose size is nearest to [to]; on a tie the larger size wins.
infix fun <T> HashMap<SizeEnum, T>.closestValue(to: SizeEnum): T? =
    if (isEmpty()) {
        null
    } else {
        var closest = values.first()
        var distance = Int.MAX_VALUE

        // Ascending ordinal order with the <= check means later keys win ties: for to = md over sm
        // and lg, both at distance 1, lg is kept.
        for ((key, element) in entries.sortedBy { it.key.ordinal }) {
            val currentDistance = abs(key.ordinal - to.ordinal)
            if (currentDistance <= distance) {
                element?.let {
                    closest = element
                    distance = currentDistance
                }
            }
        }
        closest
    }

/**
 * True only when ratios exist and at least one axis fits its content.
 */
val ImageComponent.isAspectRatioRequired: Boolean
    get() = aspectRatios.isNotEmpty() &&
            (relativeSizes.height == RelativeSize.FIT_CONTENT ||
                    relativeSizes.width == RelativeSize.FIT_CONTENT)

val ExplicitlySizeable.isExplicitlySized: Boolean
    get() = contentWidth.isNotEmpty() || contentHeight.isNotEmpty()

val ExplicitlySizeable.hasAspectRatio: Boolean
    get() = aspectRatios.isNotEmpty()
