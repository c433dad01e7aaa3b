package tv.accedo.one.core.model.components.complex

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.OneComponent

/**
 * Container collection groups the containers that belong to one component
 */
data class ContainerCollection(
    override val id: String,
    val componentId: String,
    val containers: MutableList<ContainerComponent> = mutableListOf(),
    override val visibility: Condition?
) : OneComponent
