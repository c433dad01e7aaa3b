/*
 * Pairs an item template's id and component with its aspect ratios for each SizeEnum.
 */
package tv.accedo.one.core.model.components.template

import java.util.HashMap

import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.SizeEnum

/**
 * No parameter has a default, so all three must be supplied.
 */
data class ItemTemplate(val id: String,
                        val component: OneComponent,
                        val aspectRatios: HashMap<SizeEnum, String>)
