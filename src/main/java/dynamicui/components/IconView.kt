/*
 * Displays an icon described by an IconComponent. Size and margins are fixed at construction:
 * explicit content width and height when set, otherwise wrap-content width with the icon size as
 * height. bind runs the binding delegate and then sets the image. The NORMAL subtype loads the
 * named icon tinted with the evaluated color. Other subtypes read a list at the icon's key path,
 * pick a parental guidance icon and description from it, and clear the image when none is found.
 */
package dynamicui.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import app.dynamicui.ComponentBindingDelegate
import app.dynamicui.ViewFactoryUtils
import databinding.condition.KeyPathException
import app.extensions.withIconStyle
import app.extensions.dpToPx
import app.extensions.getParentalGuidanceRating
import app.extensions.getTheme
import app.extensions.getValueByKeyPath
import app.extensions.parseColorOrZero
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.IconComponent
import tv.accedo.one.core.model.components.isExplicitlySized
import tv.accedo.one.core.model.config.Theme

/**
 * View component for rendering an icon.
 */
class IconView(
    context: Context,
    private val oneIcon: IconComponent
) : AppCompatImageView(context), ComponentLifecycle {

    /**
     * Used only as the height when the icon is not explicitly sized.
     */
    private val iconSize = context.dpToPx(oneIcon.size.value)
    /**
     * Content height and width fall back to 0 dp when unresolved; they are used only for
     * explicitly sized icons.
     */
    private val contentHeight = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.contentHeight, 0))
    private val contentWidth = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.contentWidth, 0))
    private val bindingDelegate = ComponentBindingDelegate(this, oneIcon)

    init {
        // Generate a unique view ID for this instance
        id = View.generateViewId()

        val params = if (oneIcon.isExplicitlySized) {
            ViewGroup.MarginLayoutParams(contentWidth, contentHeight)
        } else {
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize)
        }
        params.setMargins(
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.margins.left, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.margins.top, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.margins.right, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneIcon.margins.bottom, 0))
        )
        layoutParams = params
        // FIT_XY stretches the drawable to the view bounds without keeping its aspect ratio.
        scaleType = ImageView.ScaleType.FIT_XY
        adjustViewBounds = true
    }

    override fun onAttach() {
        bindingDelegate.onAttach()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The binding delegate runs before the image is chosen.
     */
    override suspend fun bind(bindingContext: BindingContext) {
        bindingDelegate.bind(bindingContext)

        if (oneIcon.subType == IconComponent.IconSubType.NORMAL) {
            setImageDrawable(
                ViewFactoryUtils.loadIcon(
                    context,
                    oneIcon.value,
                    bindingContext.evaluate(oneIcon.color.colorValue).parseColorOrZero()
                )
            )
        } else {
            // Look up the list at the icon's key path; any failure yields an empty list
            val values: List<*> = try {
                val path = oneIcon.value
                // The path is evaluated as a template only when it contains "{{", and is then
                // split on dots, so "item.ratings" becomes the keys item and ratings.
                val resolvedPath = if (path.contains("{{")) bindingContext.evaluate(path) else path
                getValueByKeyPath(bindingContext.values, resolvedPath.split(".")) as? List<*>
                    ?: throw KeyPathException("KeyPath lookup for path '$path' has failed.")
            } catch (e: Exception) {
                emptyList<Any>()
            }
            @Suppress("UNCHECKED_CAST")
            val iconAndDescription = try { (values as? List<Map<String, String>>).getParentalGuidanceRating() } catch (e: KeyPathException) { null }
            if (iconAndDescription != null) {
                val iconName = iconAndDescription.first
                val style = ThemeBindings.getTheme().icon.parentalGuidance.style
                // Only the FILL style changes the icon name; other styles use the name as it is.
                val styledName = if (style == Theme.IconType.FILL) iconName.withIconStyle(style) else iconName
                setImageDrawable(
                    ViewFactoryUtils.loadIcon(
                    context,
                    styledName,
                    bindingContext.evaluate(oneIcon.color.colorValue).parseColorOrZero()
                ))
                contentDescription = iconAndDescription.second
            } else {
                // Clears any image from a previous bind when no rating is found.
                setImageDrawable(null)
            }
        }
    }
}
