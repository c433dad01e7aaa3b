/*
 * Exposes a container's template properties and its feed as one binding dictionary under the root
 * key "container".
 */
package tv.accedo.one.core.model.components

import databinding.condition.BindingDictionary
import tv.accedo.one.core.model.components.complex.ContainerComponent

class ContainerBindable(src: ContainerComponent) : BindingDictionary {
    private var properties: Map<String, Any> = src.containerTemplate?.properties ?: mapOf()

    override val rootKey: String = "container"

    /**
     * If a template property is also named feed, this "feed" entry replaces it.
     */
    override var dictionary = properties + mapOf("feed" to src.data.feed)
}
