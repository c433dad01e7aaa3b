/*
 * Decides whether a view shown inside a container is visible by combining the template component's
 * visibility condition with the container component's optional one. bind stores the binding
 * context, evaluates both conditions off the main thread with theme bindings added, and records
 * the outcome in savedVisibility. A missing condition counts as satisfied, and a failed evaluation
 * hides the view.
 */
package app.dynamicui

import android.view.View
import databinding.condition.ConditionEvaluator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.OneComponent

/**
 * Binds visibility using the combination of both the template's and the container's visibility
 * conditions.
 */
internal class ContainerVisibilityDelegate(
    view: View,
    templateComponent: OneComponent,
    private val containerComponent: OneComponent?
) : VisibilityDelegate(view, templateComponent) {

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext

        val templateConditionVisibility = component.visibility
        val containerConditionVisibility = containerComponent?.visibility

        // Evaluation runs on Dispatchers.Default, and bind suspends until the result is ready.
        val visibility = withContext(Dispatchers.Default) {
            try {
                // A null condition counts as true without calling the evaluator.
                val templateVisibilityCondition = templateConditionVisibility == null ||
                        ConditionEvaluator.evaluate(
                            templateConditionVisibility,
                            bindingContext + ThemeBindings
                        )

                val containerVisibilityCondition = containerConditionVisibility == null ||
                        ConditionEvaluator.evaluate(
                            containerConditionVisibility,
                            bindingContext + ThemeBindings
                        )

                // Both conditions must hold: a true template condition with a null container
                // condition gives VISIBLE, while a true one with a false one gives GONE.
                if (containerVisibilityCondition && templateVisibilityCondition) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } catch (e: ConditionEvaluator.ConditionException) {
                Logger.warn("Conditional visibility evaluation failed for the container. Falling back to invisible." +
                                "\nTemplateCondition: $templateConditionVisibility" +
                                "\nContainerCondition: $containerConditionVisibility" +
                                "\nReason: ${e.message}")
                // Only a ConditionException from either condition is caught here; any other
                // exception leaves bind.
                View.GONE
            }
        }
        // The result is stored rather than applied to the view in this method.
        savedVisibility = visibility
    }
}
