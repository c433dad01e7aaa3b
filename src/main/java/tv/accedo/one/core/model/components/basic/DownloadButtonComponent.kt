/*
 * A button variant that adds a display style and forwards each other constructor argument by name
 * to ButtonComponent, so all shared fields live on the parent. Only style is stored here, with its
 * default taken from defaultValues like the rest. Callers get the same defaults as the parent, and
 * visibility still has to be supplied explicitly.
 */
package tv.accedo.one.core.model.components.basic

import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.defaultValues

class DownloadButtonComponent internal constructor(
    id: String,
    relativeSizes: RelativeSizes = defaultValues.relativeSizes,
    margins: Margins = defaultValues.margins,
    weight: Float = defaultValues.weight,
    value: String = defaultValues.emptyStringValue,
    textClass: TextClass = defaultValues.textClass,
    alignment: RelativePosition = defaultValues.relativePosition,
    design: Design = defaultValues.design,
    val style: Style = defaultValues.style,
    icon: ButtonIcon = defaultValues.buttonIcon,
    action: OneAction? = defaultValues.action,
    visibility: Condition?
) : ButtonComponent(
    id = id,
    relativeSizes = relativeSizes,
    margins = margins,
    weight = weight,
    value = value,
    textClass = textClass,
    alignment = alignment,
    design = design,
    icon = icon,
    action = action,
    visibility = visibility
) {
    /**
     * Whether the button shows only its icon or its icon together with text.
     */
    enum class Style {
        ICON,
        ICON_AND_TEXT
    }
}
