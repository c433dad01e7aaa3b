/*
 * Styles a Button for one of three designs, taking both its background drawable and its text color
 * list from the matching Context helpers.
 */
package app.ui.style

import android.widget.Button
import tv.accedo.one.core.model.components.basic.ButtonComponent.Design

object ButtonStyler {
fun apply(button: Button, design: Design) = with(button) {
    background = when (design) {
        Design.PRIMARY -> context.primaryButtonBackground()
        Design.SECONDARY -> context.secondaryButtonBackground()
        Design.PROMO -> context.promoButtonBackground()
    }
    // Clearing the tint and state animator leaves only the per-state colors built into the chosen
    // background.
    backgroundTintList = null
    stateListAnimator = null
    setTextColor(
        when (design) {
            Design.PRIMARY -> context.secondaryTextColor()
            Design.SECONDARY -> context.secondaryPressedTextColor()
            Design.PROMO -> context.promoTextColor()
        }
    )
}
}
