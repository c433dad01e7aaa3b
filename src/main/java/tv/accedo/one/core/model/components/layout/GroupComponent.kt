package tv.accedo.one.core.model.components.layout

import tv.accedo.one.core.model.Interactable
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.defaultValues

/**
 *
 * Container that lays out its [children] in a group
 *
 * @param id ID identifying the component
 * @param relativeSizes percentages of width/height over the container/parent
 * @param margins margins on each side of the component, convenient for spacing purposes
 * @param weight priority of the component in a group
 *
 * @param children components contained in the group
 * @param paddings paddings on each side of the group
 * @param growth refer to [Growth]
 * @param gravity spread of the children components  within the GroupComponent
 * @param alignment alignment of the children component
 *
 * @param wrap whether overflowing children wrap
 * @param backgroundColor background color
 * @param gradientProperty background gradient color(s) and type
 * @param visibility condition setting the visibility of the oneComponent
 * @param applyCornerRadius whether a corner radius is applied
 *
 * @property action action a [OneAction] param for interacting with the oneComponent
 */
data class GroupComponent(
    override val id: String,
    override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
    override val margins: Margins = defaultValues.margins,
    override val weight: Float = defaultValues.weight,
    override val children: List<OneComponent> = defaultValues.emptyChildrenList,
    override val action: OneAction? = defaultValues.action,
    val paddings: Margins = defaultValues.margins,
    val growth: Growth = defaultValues.growth,
    val gravity: RelativePosition = defaultValues.relativePosition,
    val alignment: RelativePosition = defaultValues.relativePosition,
    val wrap: Boolean = defaultValues.wrap,
    val backgroundColor: OneColor = defaultValues.transparentColor,
    val gradientProperty: GradientProperty = defaultValues.gradientProperty,
    override val visibility: Condition? = null,
    val applyCornerRadius: Boolean = defaultValues.applyCornerRadius
) : OneComponent, Positionable, Interactable, LayoutComponent {
    /**
     * Type of the growth property, which takes defaultValues.growth when no value is given. Adding
     * a constant makes every exhaustive when over Growth fail to compile until it handles the new
     * case. Reordering the constants changes their ordinal values and natural ordering.
     */
    enum class Growth {
        /**
         * DOWN and UP are the vertical directions and LEFT and RIGHT the horizontal ones, so
         * growth names one of four directions.
         */
        DOWN,
        UP,
        LEFT,
        RIGHT
    }
}
