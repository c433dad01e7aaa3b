/*
 * Describes a stack layout component as an immutable data record. It carries the id, sizing,
 * margins, weight, children, optional action and visibility condition required by the component
 * interfaces it implements, plus its own background colour and corner-radius flag.
 */
package tv.accedo.one.core.model.components.layout

import java.util.HashMap

import tv.accedo.one.core.model.Interactable
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.ExplicitlySizeable
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.defaultValues

/**
 * Only id and visibility lack defaults, so every caller must pass both, though visibility may be
 * null; every other property falls back to a value from defaultValues. As a data class, equals,
 * hashCode and copy cover all twelve constructor properties, including the children list and the
 * per-SizeEnum maps.
 */
data class StackComponent(override val id: String,
                          override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
                          override val margins: Margins = defaultValues.margins,
                          override val weight: Float = defaultValues.weight,
                          override val children: List<OneComponent> = defaultValues.emptyChildrenList,
                          override val action: OneAction? = defaultValues.action,
                          override val aspectRatios: HashMap<SizeEnum, String> = defaultValues.aspectRatios,
                          override val contentWidth: HashMap<SizeEnum, Int> = defaultValues.contentWidth,
                          override val contentHeight: HashMap<SizeEnum, Int> = defaultValues.contentHeight,
                          override val visibility: Condition?,

                          val backgroundColor: OneColor = defaultValues.transparentColor,
                          val applyCornerRadius: Boolean = defaultValues.applyCornerRadius) : OneComponent, Positionable, Interactable, ExplicitlySizeable, LayoutComponent
