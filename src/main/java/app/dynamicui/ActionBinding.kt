package app.dynamicui

import android.view.View
import app.di.repository.ComponentViewFactory.ActionListener
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneAction

/**
 * Holds the [view], the [action] that will happen when this [view] is clicked and the [actionListener] that will handle this
 * [action], scoped to the [view]'s local [BindingContext], and is in charge of rebinding this scope when [bind] is called.
 */
internal class ActionBinding(private val view: View, private val action: OneAction?, private val actionListener: ActionListener) : ComponentLifecycle {

    /**
     * Starts with a fresh factory context so a click before the first bind still has one to pass.
     */
    private var bindingContext: BindingContext = BindingDictionaryFactory.createBindingContext()

    init {
        if (action != null) {
            view.setOnClickListener {
                // Reads the field at click time, so the context from the latest bind is used.
                actionListener.onAction(action, bindingContext + ThemeBindings)
            }
        }
    }

    override fun onAttach() {}

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext
        // Views without an action get no click listener and cannot take focus.
        view.isFocusable = action != null
    }

}
