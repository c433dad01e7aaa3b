package tv.accedo.one.core.databinding

import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.core.model.content.ContentItem

/**
 * Builders of the binding contexts the player and the ad plug-ins resolve their templates in.
 */
object BindingContexts {

    /**
     * The app-wide context plus the given item under its root key ("item"). A null item gives the
     * app-wide values only.
     */
    fun forContentItem(item: ContentItem?): BindingContext =
        globalBindingContext + BindingDictionaryFactory.createBindingContext(item)
}
