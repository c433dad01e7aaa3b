/*
 * Holds one container's id, its optional templates and visibility condition, and the feed
 * reference in Data; only id and data lack defaults.
 */
package tv.accedo.one.core.model.components.complex

import java.io.Serializable
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate

/**
 * Container component data class contains data that represents the container
 */
data class ContainerComponent(
    override val id: String,
    val containerTemplate: ContainerTemplate? = null,
    val emptyFeedTemplate: ContainerTemplate? = null,
    override val visibility: Condition? = null,
    val data: Data
) : OneComponent {
    
    /**
     * Serializable; feed falls back to an empty string when it is not supplied.
     */
    data class Data(
        val feed: String = ""
    ) : Serializable
}
