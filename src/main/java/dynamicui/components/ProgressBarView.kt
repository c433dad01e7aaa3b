/*
 * Shows a horizontal progress bar whose height, margins and value come from a progress bar
 * component. Its size and colours are fixed at construction: a translucent track under a solid
 * fill, both from the progress colour. The bar starts hidden, and the visibility delegate decides
 * whether it shows; bind sets the value from the binding context.
 */
package dynamicui.components

import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.dynamicui.ShapeUtils
import app.dynamicui.ViewFactoryUtils
import app.dynamicui.VisibilityDelegate
import app.extensions.dpToPx
import app.extensions.getValueByKeyPath
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.basic.ProgressBarComponent

/**
 * A ProgressBarView is a view that displays a progress bar.
 */
class ProgressBarView(context: Context, private val progressBarComponent: ProgressBarComponent) :
    ProgressBar(context, null, 0, R.style.ProgressBarStyle), ComponentViewFactory.ComponentLifecycle {
    /**
     * Applies the component's visibility rules on attach and bind.
     */
    private val binder = VisibilityDelegate(this, progressBarComponent)

    init {
        id = generateViewId()
        // Height is the component's height in dp, converted to pixels.
        layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.dpToPx(progressBarComponent.height.value),
            ).apply {
                // Each margin uses the closest matching int for this context, or 0 if none
                // matches, then converts it from dp to pixels.
                setMargins(
                    context.dpToPx(ViewFactoryUtils.getClosestInt(context, progressBarComponent.margins.left, 0)),
                    context.dpToPx(ViewFactoryUtils.getClosestInt(context, progressBarComponent.margins.top, 0)),
                    context.dpToPx(ViewFactoryUtils.getClosestInt(context, progressBarComponent.margins.right, 0)),
                    context.dpToPx(ViewFactoryUtils.getClosestInt(context, progressBarComponent.margins.bottom, 0)),
                )
            }
        // The track uses the progress colour at 20% opacity and the fill uses it fully opaque,
        // with a corner value of 2.
        progressDrawable =
            ShapeUtils.createProgressDrawable(
                backgroundColor =
                    resolveColorWithOpacity(
                        colorRes = R.color.progressColor,
                        opacity = 0.2f,
                    ),
                progressColor = resolveColor(R.color.progressColor),
                rounded = 2f,
            )
        // With a max of 100, the bound value reads as a percentage: 40 fills 40 of 100.
        max = 100
        // Hidden until the visibility delegate shows it.
        visibility = GONE
    }

    override fun onAttach() {
        binder.onAttach()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        // Visibility is applied before the progress value.
        binder.bind(bindingContext)
        // A value with "{{" is evaluated first and its result is the key path; otherwise the value
        // itself is split on dots and looked up in the context's values. A missing or non-Int
        // result sets 0.
        progress =
            progressBarComponent.value.let { value ->
                (if (value.contains("{{")) bindingContext.evaluate(value) else value)
                    .let { getValueByKeyPath(bindingContext.values, it.split(".")) as? Int }
            } ?: 0
    }
}
