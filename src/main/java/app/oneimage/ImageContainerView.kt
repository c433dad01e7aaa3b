package app.oneimage

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.di.repository.ComponentViewFactory
import app.dynamicui.ViewFactoryUtils
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.basic.ImageComponent

/**
 * A custom implementation of a ConstraintLayout container for an Image.
 * This includes a [OneImageView] child which is wrapped in this container to solve the
 * height & width of the Image View when using the aspect ratio
 *
 * This container also sets a generated id and a tag taken from the image component's id.
 */
class ImageContainerView(
    context: Context,
    val image: ImageComponent,
    pageProperties: Map<String, Any>,
    containerProperties: Map<String, Any>,
    itemTemplateRuleProperties: Map<String, Any>
) :
    ConstraintLayout(context), ComponentViewFactory.ComponentLifecycle {

    /**
     * Declared above the init block so it already exists when init adds and constrains it, since
     * initializers and init blocks run in source order.
     */
    val imageView: OneImageView = OneImageView(
        context, image, pageProperties, containerProperties, itemTemplateRuleProperties
    )

    override fun onAttach() {
        imageView.onAttach()
        // Copied after the child's onAttach so the container ends with the same visibility as the
        // child.
        visibility = imageView.visibility
    }

    override suspend fun bind(bindingContext: BindingContext) {
        imageView.bind(bindingContext)
    }

    init {
        id = View.generateViewId()
        tag = image.id
        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context, image.relativeSizes, image.margins, image.weight
        )
        addView(imageView)

        // Pinning all four edges and setting a ratio lets the child fill one axis and take the
        // other from the ratio.
        val set = ConstraintSet()
        set.connect(imageView.id, ConstraintSet.START, id, ConstraintSet.START)
        set.connect(imageView.id, ConstraintSet.END, id, ConstraintSet.END)
        set.connect(imageView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
        set.connect(imageView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
        set.setDimensionRatio(
            imageView.id, ViewFactoryUtils.getClosestAspectRatio(
                context, image.aspectRatios
            )
        )
        // Applied after addView, because a ConstraintSet only affects children already in the
        // layout.
        set.applyTo(this)
    }
}
