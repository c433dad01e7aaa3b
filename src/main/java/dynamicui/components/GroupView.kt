/*
 * Builds a Flexbox container from a GroupComponent model. The constructor maps the model's growth,
 * alignment, gravity and wrap to flexbox settings, resolves padding, and creates each child
 * through the view factory, adding them in model order. The ComponentLifecycle calls onAttach,
 * bind and onDetach are forwarded to the action and visibility delegates and to every child that
 * implements ComponentLifecycle. bind applies the background color, corner radius and gradient
 * before binding the delegates and children. Drawing overlays the border painter on the children,
 * and focus changes either pass focus to a OneButtonView or fade that border.
 */
package dynamicui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.view.children
import app.di.repository.ComponentViewFactory
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import app.dynamicui.ActionBinding
import app.dynamicui.ContainerVisibilityDelegate
import app.dynamicui.ShapeUtils
import app.dynamicui.ViewFactoryUtils
import app.extensions.dpToPx
import app.extensions.parseColorOrZero
import app.progress.FadingBorderDrawable
import app.ui.style.setCornerRadius
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.defaultValues
import tv.accedo.one.core.model.components.layout.GroupComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate

class GroupView(
    context: Context,
    containerComponent: ContainerComponent? = null,
    private val oneGroup: GroupComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val viewFactory: ComponentViewFactory,
    private val actionListener: ComponentViewFactory.ActionListener,
    private val pageProperties: Map<String, Any>,
    private val containerProperties: Map<String, Any>,
    private val itemTemplateProperties: Map<String, Any>
) : FlexboxLayout(context), ComponentLifecycle {
    /**
     * Border overlay drawn after the children in dispatchDraw and faded in or out by
     * onFocusChanged when no OneButtonView takes the focus.
     */
    private val borderPainter = FadingBorderDrawable(
        this,
        pageProperties,
        containerProperties,
        itemTemplateProperties,
        oneGroup.applyCornerRadius
    )
    private val actionHandler = ActionBinding(this, oneGroup.action, actionListener)
    /**
     * Receives onAttach and bind before any child does, so its work precedes the children's in
     * both calls.
     */
    private val childrenBinder = ContainerVisibilityDelegate(this, oneGroup, containerComponent)

    init {
        id = View.generateViewId()
        tag = oneGroup.id
        clipChildren = false
        clipToPadding = false
        // Starts INVISIBLE, and no line in this class sets it visible again.
        visibility = View.INVISIBLE

        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context, oneGroup.relativeSizes, oneGroup.margins, oneGroup.weight
        )

        // Growth picks the main axis and its direction: UP gives COLUMN_REVERSE, so children stack
        // from bottom to top; LEFT gives ROW_REVERSE.
        flexDirection = mapFlexDirection(oneGroup.growth)
        alignItems = mapItemAlignment(oneGroup.alignment)
        justifyContent = mapJustifyContent(oneGroup.gravity)
        alignContent = AlignContent.STRETCH
        flexWrap = mapFlexWrap(oneGroup.wrap)

        // Padding on the main axis is swapped when content is justified to the end
        val rtlHorizontal = flexDirection == FlexDirection.ROW ||
                flexDirection == FlexDirection.ROW_REVERSE
        // Exactly one of the two flags is true, because the four growth values map to the four
        // flex directions; the true flag marks the main axis.
        val rtlVertical = flexDirection == FlexDirection.COLUMN ||
                flexDirection == FlexDirection.COLUMN_REVERSE

        // Each side falls back to 0 dp when getClosestInt finds no value, and is then converted to
        // pixels.
        val leftPadding = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneGroup.paddings.left, 0))
        val topPadding = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneGroup.paddings.top, 0))
        val rightPadding = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneGroup.paddings.right, 0))
        val bottomPadding = context.dpToPx(ViewFactoryUtils.getClosestInt(context, oneGroup.paddings.bottom, 0))

        // Worked example: with ROW direction, gravity END (FLEX_END), left 8 px and right 16 px,
        // the left padding becomes 16 and the right becomes 8. Top and bottom stay as given
        // because rtlVertical is false.
        setPadding(
            resolvePadding(leftPadding, rightPadding, rtlHorizontal, justifyContent),
            resolvePadding(topPadding, bottomPadding, rtlVertical, justifyContent),
            resolvePadding(rightPadding, leftPadding, rtlHorizontal, justifyContent),
            resolvePadding(bottomPadding, topPadding, rtlVertical, justifyContent)
        )

        // Children are added in model order, and that order is the order flexbox lays them out
        // along the main axis.
        oneGroup.children.forEach { child ->
            val childView = viewFactory.createView(
                context, child, emptyFeedTemplate, actionListener,
                pageProperties, containerProperties, itemTemplateProperties
            )
            // A child whose model is not Positionable is treated as having weight 0.
            val weight = (child as? Positionable)?.weight ?: 0f
            childView.layoutParams?.let {
                // A weighted child starts with zero size on the main axis only; its cross-axis
                // size keeps the factory's value. A child without layoutParams is added unchanged.
                it.width = if (weight > 0f && rtlHorizontal) 0 else it.width
                it.height = if (weight > 0f && rtlVertical) 0 else it.height
            }
            addView(childView)
        }
    }

    /**
     * Returns the opposite side's padding only when the axis is the main axis and content is
     * justified to FLEX_END; otherwise it returns base.
     */
    private fun resolvePadding(base: Int, alternative: Int, reverseIfNeeded: Boolean, justifyContent: Int): Int =
        if (reverseIfNeeded && justifyContent == JustifyContent.FLEX_END) alternative else base

    private fun mapContentAlignment(alignment: RelativePosition): Int = when (alignment) {
        RelativePosition.CENTER -> AlignContent.CENTER
        RelativePosition.START -> AlignContent.FLEX_START
        RelativePosition.END -> AlignContent.FLEX_END
    }

    private fun mapJustifyContent(gravity: RelativePosition): Int = when (gravity) {
        RelativePosition.CENTER -> JustifyContent.CENTER
        RelativePosition.START -> JustifyContent.FLEX_START
        RelativePosition.END -> JustifyContent.FLEX_END
    }

    /**
     * Each when covers every enum value, so adding a Growth or RelativePosition value makes these
     * mappings fail to compile until the new value is handled.
     */
    private fun mapFlexDirection(growth: GroupComponent.Growth): Int = when (growth) {
        GroupComponent.Growth.UP -> FlexDirection.COLUMN_REVERSE
        GroupComponent.Growth.DOWN -> FlexDirection.COLUMN
        GroupComponent.Growth.RIGHT -> FlexDirection.ROW
        GroupComponent.Growth.LEFT -> FlexDirection.ROW_REVERSE
    }

    private fun mapItemAlignment(alignment: RelativePosition): Int = when (alignment) {
        RelativePosition.CENTER -> AlignItems.CENTER
        RelativePosition.START -> AlignItems.FLEX_START
        RelativePosition.END -> AlignItems.FLEX_END
    }

    private fun mapFlexWrap(wrap: Boolean): Int =
        if (wrap) FlexWrap.WRAP else FlexWrap.NOWRAP

    /**
     * The visibility delegate attaches first, then each lifecycle-aware child, in child order.
     */
    override fun onAttach() {
        childrenBinder.onAttach()
        children.forEach { (it as? ComponentLifecycle)?.onAttach() }
    }

    /**
     * Painting the border after super.dispatchDraw places it above every child.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        borderPainter.draw(canvas)
    }

    override fun onDetach() {
        super.onDetach()
        children.forEach { (it as? ComponentLifecycle)?.onDetach() }
    }

    /**
     * Steps run in order: the color background, then the corner radius, then a gradient that can
     * replace the color background, then the action handler, the visibility delegate and each
     * child, one after another, since each call is a suspend call.
     */
    override suspend fun bind(bindingContext: BindingContext) {
        background = ColorDrawable(
            bindingContext.evaluate(oneGroup.backgroundColor.colorValue).parseColorOrZero()
        )
        if(oneGroup.applyCornerRadius){
            setCornerRadius(ViewFactoryUtils.resolveCornerRadius(this.context, containerProperties, itemTemplateProperties, oneGroup.applyCornerRadius))
        }
        // The gradient replaces the solid color only when its color differs from the default
        // transparent value.
        if(oneGroup.gradientProperty.oneColor.colorValue != defaultValues.transparentColor.colorValue) {
            background = ShapeUtils.createGradientDrawable(oneGroup.gradientProperty)
        }
        actionHandler.bind(bindingContext)
        childrenBinder.bind(bindingContext)
        children.forEach { (it as? ComponentLifecycle)?.bind(bindingContext) }
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        // If any focusable in this direction is a OneButtonView, focus moves to the first one and
        // super is not called. Otherwise the normal focus handling runs and the border fades in on
        // gain and out on loss.
        val child = getFocusables(direction).filterIsInstance<OneButtonView>().isNotEmpty()
        if (child) {
            val el = getFocusables(direction).filterIsInstance<OneButtonView>()
            el.first().requestFocus()
        }else{
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            borderPainter.fadeIn(gainFocus)
        }
    }
}
