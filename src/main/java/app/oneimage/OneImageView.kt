/*
 * Builds an image view whose layout parameters and scale type come from an ImageComponent, then
 * binds it to data. Each bind resolves the image URL and a blurhash placeholder from the
 * BindingContext and calls loadImage only once the view has a nonzero measured size. If the view
 * has not been measured yet, the load waits for onMeasure. The gradientApplied flag makes sure the
 * load runs once per bind, whichever of the two paths reaches it first.
 */
package app.oneimage

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.di.repository.ComponentViewFactory
import app.dynamicui.ViewFactoryUtils
import app.dynamicui.VisibilityDelegate
import app.extensions.getBlurhash
import app.extensions.getPlaceholderDrawable
import app.extensions.getUrlFromKeyPath
import app.ui.style.setCornerRadius
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.basic.ImageComponent
import tv.accedo.one.core.model.components.isAspectRatioRequired
import tv.accedo.one.core.model.components.isExplicitlySized

/**
 * A custom implementation of a ImageView.
 * This helps setup the required Parameters for the Image from its component.
 */
class OneImageView(
    context: Context,
    val imageComponent: ImageComponent,
    val pageProperties: Map<String, Any>,
    val containerProperties: Map<String, Any>,
    val itemTemplateRuleProperties: Map<String, Any>
) : AppCompatImageView(context), ComponentViewFactory.ComponentLifecycle {

    private val imageLoader = VisibilityDelegate(this, imageComponent)
    /**
     * True once loadImage has run for the current bind. Each bind resets it so that onMeasure can
     * take over when bind runs before layout.
     */
    private var gradientApplied = false
    /**
     * Stored together with placeholder so that a load deferred to onMeasure uses the same values
     * that bind resolved.
     */
    private var imageUrl: String = ""
    private var placeholder: Drawable? = null

    override fun onAttach() {
        imageLoader.onAttach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        gradientApplied = false
        imageUrl = bindingContext.getUrlFromKeyPath(imageComponent.value)
        val blurHash = bindingContext.getBlurhash(imageComponent.value)

        placeholder = this.getPlaceholderDrawable(blurHash)
        // A new view measures 0x0, so loading is skipped here. The first onMeasure at, for
        // example, 320x180 then loads and sets the flag.
        if (measuredWidth > 0 && measuredHeight > 0) {
            run {
                this@OneImageView.loadImage(
                    imageUrl, imageComponent.gradients, placeholder = this@OneImageView.placeholder
                )
            }
            gradientApplied = true
        }

        // A null or false value leaves the corner radius unchanged.
        if (imageComponent.applyCornerRadius == true) {
            this.setCornerRadius(
                ViewFactoryUtils.resolveCornerRadius(
                    context,
                    containerProperties,
                    itemTemplateRuleProperties,
                    imageComponent.applyCornerRadius
                )
            )
        }
        // imageLoader is bound last, after the URL, placeholder and corner radius are set.
        imageLoader.bind(bindingContext = bindingContext)
    }

    init {
        this.id = View.generateViewId()
        this.tag = imageComponent.id
        // An explicit size takes priority over an aspect ratio. MATCH_CONSTRAINT only works inside
        // a ConstraintLayout parent, such as ImageContainerView, which constrains this view to all
        // four edges and sets its dimension ratio.
        this.layoutParams = if (imageComponent.isExplicitlySized) {
            ViewFactoryUtils.createContentFlexboxParams(
                context, imageComponent.relativeSizes,
                imageComponent.contentWidth,
                imageComponent.contentHeight,
                imageComponent.aspectRatios,
                imageComponent.margins,
                imageComponent.weight
            )
        } else if (imageComponent.isAspectRatioRequired) {
            // Setup the params to match constraints for a dynamic height/width
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
        } else {
            ViewFactoryUtils.createFlexboxParamsFromRelative(
                context, imageComponent.relativeSizes, imageComponent.margins, imageComponent.weight
            )
        }

        this.scaleType = ViewFactoryUtils.toScaleType(imageComponent.contentMode)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // After the first successful load, later measure passes do not reload the image until the
        // next bind resets the flag.
        if (gradientApplied == false && measuredWidth > 0 && measuredHeight > 0) {
            run {
                this@OneImageView.loadImage(
                    this@OneImageView.imageUrl, imageComponent.gradients, placeholder = this@OneImageView.placeholder
                )
            }
            gradientApplied = true
        }
    }
}
