/*
 * Describes one serializable menu entry: an id, how it is drawn, an optional action and an
 * optional visibility condition. Every field but the id has a default, so input lacking those keys
 * still decodes, as a text entry with an empty title and icon.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.basic.ButtonComponent

@Serializable
data class MenuItem(
    val id: String,
    val display: Display = Display(),
    val action: OneAction? = null,
    val visibility: Condition? = null
) {

    @Serializable
    data class Display(
        val type: DisplayType = DisplayType.TEXT,
        val title: String = "",
        val icon: String = "",
        val buttonVariant: ButtonComponent.Design = ButtonComponent.Design.PRIMARY
    ) {
        enum class DisplayType {
            TEXT,
            ICON,
            ICON_TEXT,
            BUTTON,
        }
    }

    companion object {
        /**
         * Preset icon-only entry with no action, gated on the condition that user.isLoggedIn
         * equals true; its icon is a template placeholder string, not a literal address.
         */
        val TVE_LOGO = MenuItem(
            "mvpdLogo",
            Display(
                type = Display.DisplayType.ICON,
                icon = "{{tve.mvpd.logoUrl}}",
                buttonVariant = ButtonComponent.Design.PRIMARY
            ),
            action = null,
            visibility = Condition(
                "user.isLoggedIn",
                Condition.Operator.EQ,
                true
            )
        )
    }
}
