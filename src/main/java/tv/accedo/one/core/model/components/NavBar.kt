/*
 * Describes the navigation bar style as serializable data with defaults: an opaque background and
 * a centered text item with an empty value. The type and background fields are plain strings,
 * checked against the constants declared alongside.
 */
package tv.accedo.one.core.model.components

import kotlinx.serialization.Serializable

@Serializable
data class NavBar(
    val style: NavBarStyle = NavBarStyle()
) {
    @Serializable
    data class NavBarStyle(

        val background: String = NavBarStyle.Background.OPAQUE,
        val center: Item = Item()
    ) {
        @Serializable
        data class Item(
            val type: String = Item.TEXT,
            val value: String = ""
        ) {
            companion object {
                const val IMAGE = "IMAGE"
                const val NONE = "NONE"
                const val TEXT = "TEXT"
            }
        }

        class Background {
            companion object {
                const val GRADIENT = "GRADIENT"
                const val OPAQUE = "OPAQUE"
            }
        }

        companion object {
            /**
             * A preset image item whose value is a double-brace placeholder rather than a literal
             * URL.
             */
            val TVE_LOGO = Item(Item.IMAGE, "{{tve.mvpd.logoUrl}}")
        }
    }
}
