package app.dynamicui

import android.graphics.Rect
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import app.extensions.clearFocusFromRoot
import logging.Logger
import app.ui.style.getScreenRect
import databinding.condition.ConditionEvaluator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.OneComponent

/**
 * Implements the visibility logic for a component based on the Conditional visibility in the model.
 */
open class VisibilityDelegate(
    private val view: View,
    val component: OneComponent
) : ComponentLifecycle {

    var savedVisibility: Int = view.visibility
    var bindingContext: BindingContext? = null

    override fun onAttach() {
        // bind only stores the result. It is applied here, also undoing changes made to the view
        // elsewhere.
        if (view.visibility != savedVisibility) {
            // Move focus away before the view gets hidden.
            restoreFocusBeforeHide()
            // Visibility was changed outside of us. Restore our managed visibility.
            view.visibility = savedVisibility
        }
        // Enabled is reset on every attach.
        view.isEnabled = true
    }

    override fun onDetach() {
        super.onDetach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext

        // Evaluate condition
        val condition = component.visibility

        // A null condition means visible. A false condition, or a failed evaluation, means GONE.
        // Theme bindings are added so conditions can reference them.
        savedVisibility = withContext(Dispatchers.Default) {
            try {
                if (condition != null && !ConditionEvaluator.evaluate(condition, bindingContext.plus(ThemeBindings)))
                    View.GONE
                else
                    View.VISIBLE
            } catch (e: ConditionEvaluator.ConditionException) {
                Logger.info(
                    "Conditional visibility evaluation failed. Falling back to invisible.\n" +
                        "Condition: ${component.visibility}\n" +
                        "Reason: ${e.message}"
                )
                View.GONE
            }
        }
    }

    private fun focusNextInRect(root: ViewGroup, heuristicLocation: Rect) {
        val next = FocusFinder.getInstance().findNextFocusFromRect(root, heuristicLocation, View.FOCUS_LEFT)
        next?.requestFocus()
    }

    /**
     * Moves focus away from our view when it is about to be hidden, so that focus does not stay
     * on a hidden view.
     */
    private fun restoreFocusBeforeHide() {
        // Only runs when the view is about to be hidden.
        if (savedVisibility == View.VISIBLE) return
        val focus = view.findFocus() ?: return
        val rootView = focus.rootView as ViewGroup

        // Screen coordinates of the focused view
        val targetChildRect = focus.getScreenRect()

        // Builds a rect just right of the focused view, of the same size. For example, 100..300
        // gives 301..501. A leftward search from it finds the nearest view.
        val heuristicLocation = Rect(targetChildRect)
        heuristicLocation.left = targetChildRect.right + 1
        heuristicLocation.right = targetChildRect.right + targetChildRect.width() + 1

        // Focus is cleared first, and the search is posted so it runs after the view is hidden and
        // can no longer be chosen.
        focus.clearFocusFromRoot()

        view.post {
            focusNextInRect(rootView, heuristicLocation)
        }
    }
}
