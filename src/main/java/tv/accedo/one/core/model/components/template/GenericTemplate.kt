package tv.accedo.one.core.model.components.template

import tv.accedo.one.core.model.components.OneComponent

/** Represents a template with an id and a component. */
interface GenericTemplate{
    /**
     * ContainerTemplate implements this; ItemTemplate has the same fields but does not.
     */
    val id: String
    val component: OneComponent
}
