package app.dynamicui

import android.view.View
import tv.accedo.one.core.model.components.OneComponent

/**
 * Binds a plain component (one without an action or children) to its view: the component's
 * conditional visibility is evaluated on bind and applied on attach, as [VisibilityDelegate] does.
 */
class ComponentBindingDelegate(
    view: View,
    component: OneComponent
) : VisibilityDelegate(view, component)
