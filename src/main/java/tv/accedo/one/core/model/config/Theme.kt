/*
 * Serializable theme config where every property has a default, so decoding fills any absent key
 * with empty colors, no corner radius or filled icons.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.components.CornerRadius

@Serializable
data class Theme(
    val button: Buttons = Buttons(),
    val color: Map<String, String> = mapOf(),
    val cornerRadius: CornerRadius = CornerRadius.NONE,
    val icon: Icon = Icon(),
    val logo: Logo = Logo(),
) {
    @Serializable
    data class Icon(
        val parentalGuidance: IconStyle = IconStyle(),
        val navigation: IconStyle = IconStyle(),
    )

    @Serializable
    data class IconStyle(
        val style: IconType = IconType.FILL,
    )

    /**
     * Decoded by constant name, so renaming a constant changes which config strings are accepted.
     */
    enum class IconType {
        FILL,
        OUTLINE,
        MODERN,
    }
}
