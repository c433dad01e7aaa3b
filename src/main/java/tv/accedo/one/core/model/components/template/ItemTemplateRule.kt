/*
 * Holds one item-template rule: weights per size, an optional condition and visibility, and
 * free-form properties, with the shared default item template used when none is given.
 */
package tv.accedo.one.core.model.components.template

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.defaultValues

data class ItemTemplateRule(
    override val id: String,
    val templateWeights: HashMap<SizeEnum, Float>,
    val condition: Condition?,
    val properties: Map<String, Any> = LinkedHashMap(),
    val itemTemplate: ItemTemplate = defaultValues.itemTemplate,
    override val visibility: Condition?
): OneComponent
