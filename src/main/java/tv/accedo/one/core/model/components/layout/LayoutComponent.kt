/*
 * Requires container components, such as GroupComponent, to expose their child components as a
 * list.
 */
package tv.accedo.one.core.model.components.layout

import tv.accedo.one.core.model.components.OneComponent

interface LayoutComponent {

    val children: List<OneComponent>
}
