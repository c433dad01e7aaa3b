/*
 * Models a button as an open component that is positioned, sized and can trigger an action. Most
 * constructor parameters fall back to shared values from defaultValues, while id and visibility
 * must always be passed, visibility being nullable but without a default. The constructor is
 * internal, so instances are built only inside this module, and subclasses such as the download
 * button reuse every field by forwarding their parameters.
 */
package tv.accedo.one.core.model.components.basic

import tv.accedo.one.core.model.Interactable
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.defaultValues

open class ButtonComponent internal constructor(
    override val id: String,
    override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
    override val margins: Margins = defaultValues.margins,
    override val weight: Float = defaultValues.weight,
    val value: String = defaultValues.emptyStringValue,
    val textClass: TextClass = defaultValues.textClass,
    val alignment: RelativePosition = defaultValues.relativePosition,
    val design: Design = defaultValues.design,
    val icon: ButtonIcon = defaultValues.buttonIcon,
    override val action: OneAction? = defaultValues.action,
    override val visibility: Condition?
) : OneComponent, Interactable, Positionable {
    /**
     * Visual variant of the button.
     */
    enum class Design {
        PRIMARY,
        SECONDARY,
        PROMO
    }

    /**
     * An icon value with its position; the internal constructor keeps creation inside the module.
     */
    data class ButtonIcon internal constructor(val value: String, val position: RelativePosition)
}
