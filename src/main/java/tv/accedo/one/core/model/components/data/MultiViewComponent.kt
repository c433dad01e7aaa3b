/*
 * Holds the configuration of a multi-view component as a data class, pairing the shared
 * positioning fields with item template rules, inner paddings, one nested OneComponent, a feed
 * string and a view title.
 */
package tv.accedo.one.core.model.components.data

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.defaultValues
import tv.accedo.one.core.model.components.template.ItemTemplateRule

/**
 * Only id and visibility need arguments; visibility must be passed even as null. Paddings reuse
 * the Margins type and its default. Without an argument, component becomes
 * defaultValues.unimplementedComponent, and feed and viewTitle take
 * defaultValues.emptyStringValue.
 */
data class MultiViewComponent(override val id: String,
                              override val relativeSizes: RelativeSizes = defaultValues.relativeSizes,
                              override val margins: Margins = defaultValues.margins,
                              override val weight: Float = defaultValues.weight,
                              val itemTemplates: List<ItemTemplateRule> = emptyList(),
                              val paddings: Margins = defaultValues.margins,
                              val component: OneComponent = defaultValues.unimplementedComponent,
                              val feed: String = defaultValues.emptyStringValue,
                              val viewTitle: String = defaultValues.emptyStringValue,
                              override val visibility: Condition?) : OneComponent, Positionable
