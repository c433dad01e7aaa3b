/*
 * Holds a text element's settings as immutable data that is both a OneComponent and Positionable,
 * so layout fields sit beside text content and styling. Only id and visibility lack defaults, and
 * visibility is nullable but must still be passed explicitly.
 */
package tv.accedo.one.core.model.components.basic

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.defaultValues

/**
 * maxLines defaults to Int.MAX_VALUE, so the default sets no practical line limit until a caller
 * gives a smaller count.
 */
public data class TextComponent(
    override val id: String,
    override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
    override val margins: Margins = defaultValues.margins,
    override val weight: Float = defaultValues.weight,
    val value: String = defaultValues.emptyStringValue,
    val textClass: TextClass = defaultValues.textClass,
    val color: OneColor = defaultValues.whiteColor,
    val maxLines: Int = Int.MAX_VALUE,
    val alignment: RelativePosition = defaultValues.relativePosition,
    override val visibility: Condition?
) : OneComponent, Positionable
