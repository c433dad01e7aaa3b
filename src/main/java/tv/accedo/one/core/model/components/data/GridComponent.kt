/*
 * Holds the configuration of a grid layout component as a data class that other code reads through
 * the OneComponent and Positionable types. It combines the shared positioning fields with item
 * template rules, per-size weight sums and item limits keyed by SizeEnum, a gutter and a load-more
 * flag.
 */
package tv.accedo.one.core.model.components.data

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
 * Only id and visibility have no default, so every construction must pass visibility explicitly,
 * even when it is null. Generated equality, hashing and copy cover all ten constructor properties,
 * including both maps.
 */
data class GridComponent(override val id: String,
                         override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
                         override val margins: Margins = defaultValues.margins,
                         override val weight: Float = defaultValues.weight,
                         val itemTemplates: List<ItemTemplateRule> = emptyList(),
                         val weightSum: HashMap<SizeEnum, Float> = defaultValues.weightSum,
                         val gutter: Gutter = defaultValues.gutter,
                         val maxItems: HashMap<SizeEnum, Int> = defaultValues.maxItems,
                         val loadMore: Boolean = defaultValues.loadMore,
                         override val visibility: Condition?) : OneComponent, Positionable
