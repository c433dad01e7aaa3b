/*
 * Builds a Material button from a ButtonComponent description: the constructor sets layout, style,
 * icon and focus from the component, then posts a main-thread coroutine that sets padding and, for
 * icon-only buttons, reshapes the view into a circle. bind must run before the button shows text
 * or reacts to clicks, because it resolves the label through the binding context, sets the
 * accessibility description and installs the click listener. A click forwards the component's
 * action and the stored binding context to the optional ActionListener; without a listener, clicks
 * do nothing.
 */
package dynamicui.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.dynamicui.VisibilityDelegate
import app.dynamicui.ViewFactoryUtils
import app.extensions.dpToPx
import app.extensions.isNetworkConnected
import app.extensions.toTextAppearance
import app.ui.style.ButtonStyler
import app.ui.style.promoTextColor
import app.ui.style.secondaryPressedTextColor
import app.ui.style.secondaryTextColor
import app.ui.style.applyTextAppearance
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneActionAddToFavorites
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.OneActionRemoveFromFavorites
import tv.accedo.one.core.model.OneActionShare
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSize
import tv.accedo.one.core.model.components.basic.ButtonComponent

open class OneButtonView(
    context: Context,
    private val buttonComponent: ButtonComponent,
    val actionListener: ComponentViewFactory.ActionListener? = null,
) : MaterialButton(context), ComponentViewFactory.ComponentLifecycle {

    /**
     * Defaults to ThemeBindings and is replaced by each bind call.
     */
    var bindingContext: BindingContext = ThemeBindings
    val visibilityDelegate = VisibilityDelegate(this, buttonComponent)
    val buttonHeight = context.resources.getDimensionPixelSize(R.dimen.button_height)
    val buttonIconHeight = context.resources.getDimensionPixelSize(R.dimen.button_icon_height)
    /**
     * Icon tint per design: PRIMARY uses the secondary text colour, SECONDARY the secondary
     * pressed colour and PROMO the promo colour.
     */
    val buttonComponentIconTint = when(buttonComponent.design){
        ButtonComponent.Design.PRIMARY -> context.secondaryTextColor()
        ButtonComponent.Design.SECONDARY -> context.secondaryPressedTextColor()
        ButtonComponent.Design.PROMO -> context.promoTextColor()
    }

    init {
        id = View.generateViewId()
        tag = buttonComponent.id

        // Created GONE; nothing in this class makes it visible again.
        visibility = View.GONE

        // Relative-size flexbox params, but the height is always forced to button_height.
        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context,
            buttonComponent.relativeSizes,
            buttonComponent.margins,
            buttonComponent.weight
        ).apply {
            height = buttonHeight
        }
        gravity = ViewFactoryUtils.toGravity(buttonComponent.alignment)

        applyTextAppearance(buttonComponent.textClass.toTextAppearance())
        ButtonStyler.apply(this, buttonComponent.design)
        isAllCaps = false
        elevation = 0f
        // Buttons without an action cannot take focus.
        isFocusable = buttonComponent.action != null

        val icon = ViewFactoryUtils.loadIcon(context, buttonComponent.icon.value)
        // Scaled to a square of button_icon_height on each side; when loadIcon returns null, the
        // button has no icon.
        this.icon = icon?.let { ViewFactoryUtils.scaleDrawable(context, icon, buttonIconHeight, buttonIconHeight) }

        // CENTER has no gravity of its own and is placed like START, before the text.
        iconGravity = when (buttonComponent.icon.position) {
            RelativePosition.START, RelativePosition.CENTER -> MaterialButton.ICON_GRAVITY_TEXT_START
            RelativePosition.END -> MaterialButton.ICON_GRAVITY_TEXT_END
        }

        iconTint = buttonComponentIconTint

        // One line with no ellipsis; horizontal scrolling keeps long labels on that line and clips
        // the overflow.
        maxLines = 1
        ellipsize = null
        setHorizontallyScrolling(true)
        movementMethod = null

        // Dispatchers.Main dispatches rather than running inline, so this block runs after the
        // constructor returns, and an override of isIconOnly sees its subclass fully initialised.
        GlobalScope.launch(Dispatchers.Main) {
            if (isIconOnly()) {
                setPadding(0, 0, 0, 0)
            } else {
                // Buttons with an icon and a label use the wider
                // button_horizontal_padding_with_icon on both sides.
                val horizontalPadding =
                    if (buttonComponent.icon.value.isNotEmpty()) {
                        resources.getDimensionPixelSize(R.dimen.button_horizontal_padding_with_icon)
                    } else {
                        resources.getDimensionPixelSize(R.dimen.button_horizontal_padding)
                    }
                setPadding(
                    horizontalPadding,
                    resources.getDimensionPixelSize(R.dimen.button_vertical_padding),
                    horizontalPadding,
                    resources.getDimensionPixelSize(R.dimen.button_vertical_padding)
                )
            }
            if (isIconOnly()) {
                // Replaces the params set in init with a fixed square, buttonHeight on each side.
                layoutParams = ViewFactoryUtils.createFlexboxParamsFromSize(
                    context,
                    buttonHeight,
                    buttonHeight,
                    buttonComponent.margins,
                    buttonComponent.weight
                )
                iconPadding = 0
                (background as? GradientDrawable)?.apply {
                    shape = GradientDrawable.OVAL
                    cornerRadius = context.dpToPx(90).toFloat()
                }
            }
        }
    }

    override fun onAttach() {
        visibilityDelegate.onAttach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext
        visibilityDelegate.bind(bindingContext)

        val value = buttonComponent.value
        text = bindingContext.resolve(value)

        buttonComponent.action?.let {
            // Uses the resolved text when it is non-empty. Otherwise it uses a translated label
            // for Play, Share and the two favourites actions, and null for any other action. For
            // example, an icon-only Play button with an empty value gets the "button.play"
            // translation.
            contentDescription = text?.takeIf { it.isNotEmpty() } ?: when (buttonComponent.action) {
                is OneActionPlay -> bindingContext.translate("button.play")
                is OneActionShare -> bindingContext.translate("button.share")
                is OneActionAddToFavorites -> bindingContext.translate("button.addToList")
                is OneActionRemoveFromFavorites -> bindingContext.translate("button.removeFromList")
                else -> {
                    null
                }
            }
            // Installed only when the component has an action, so the action!! below cannot fail.
            setOnClickListener {
                actionListener?.let { listener ->
                    if (buttonComponent.action is OneActionAddToFavorites || buttonComponent.action is OneActionRemoveFromFavorites) {
                        // For favourites actions, the button is disabled only when the device
                        // reports a network connection. Offline clicks leave it enabled, and no
                        // code here enables it again.
                        if (context.isNetworkConnected()) {
                            isEnabled = false
                        }
                    }
                    listener.onAction(
                        buttonComponent.action!!,
                        bindingContext + ThemeBindings
                    )
                }
            }
        }
    }

    /**
     * Requires all four conditions: an icon, an empty value, and FIT_CONTENT for both height and
     * width.
     */
    open fun isIconOnly(): Boolean =
        buttonComponent.icon.value.isNotEmpty() && buttonComponent.value.isEmpty() &&
                buttonComponent.relativeSizes.height == RelativeSize.FIT_CONTENT &&
                buttonComponent.relativeSizes.width == RelativeSize.FIT_CONTENT
}
