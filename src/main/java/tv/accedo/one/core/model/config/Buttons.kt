/*
 * Groups three button configurations, each defaulting to a new Button.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

/**
 * Defaults let deserialization fill in any button key absent from the input.
 */
@Serializable
data class Buttons(
    val primary: Button = Button(),
    val secondary: Button = Button(),
    val promo: Button = Button(),
)
