/*
 * Describes a slider layout component as a data class whose constructor properties fill in the
 * OneComponent and Positionable contracts and otherwise take their defaults from defaultValues.
 * Per-size values such as weightSum and maxItems are maps keyed by SizeEnum. Only
 * paginationIndicator is a var; every other property is read-only.
 */
package tv.accedo.one.core.model.components.data

import java.util.HashMap

import tv.accedo.one.core.model.components.AutoSlide
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Gutter
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.defaultValues
import tv.accedo.one.core.model.components.template.ItemTemplateRule

/**
 * Only id and visibility have no default, so every caller must pass both, though visibility may be
 * null. The deprecated autoplay flag sits beside autoSlide, which defaults to null.
 */
data class SliderComponent(
    override val id: String,
    override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
    override val margins: Margins = defaultValues.margins,
    override val weight: Float = defaultValues.weight,
    val itemTemplates: List<ItemTemplateRule> = emptyList(),
    val contentInset: Margins = defaultValues.margins,
    val weightSum: HashMap<SizeEnum, Float> = defaultValues.weightSum,
    val gutter: Gutter = defaultValues.gutter,
    @Deprecated("The autoplay property has been replaced to the autoSlide property.")
    val autoplay: Boolean = defaultValues.autoplay,
    val autoSlide: AutoSlide? = null,
    val repeated: Boolean = defaultValues.repeated,
    val centerMode: Boolean = defaultValues.centerMode,
    val maxItems: HashMap<SizeEnum, Int> = defaultValues.maxItems,
    var paginationIndicator: Boolean = defaultValues.paginationIndicator,
    override val visibility: Condition?
) : OneComponent, Positionable
