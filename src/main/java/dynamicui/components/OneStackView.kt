/*
 * Builds a FrameLayout container from a StackComponent, creating one child view per stack child
 * through the component view factory when constructed. The container starts invisible. Attach,
 * detach and bind calls are passed on to each child that implements ComponentLifecycle, in the
 * order the children were added. Attach and bind also reach the ContainerVisibilityDelegate first.
 * Focus changes drive a fading border that is painted over the children. Binding sets the content
 * description, action, background color and, optionally, corner radius from the binding context.
 */
package dynamicui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import app.di.repository.ComponentViewFactory
import app.di.repository.ComponentViewFactory.ActionListener
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import app.dynamicui.ActionBinding
import app.dynamicui.ContainerVisibilityDelegate
import app.dynamicui.ViewFactoryUtils
import app.extensions.parseColorOrZero
import app.progress.FadingBorderDrawable
import app.ui.style.setCornerRadius
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.layout.StackComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate

class OneStackView(
    context: Context,
    containerComponent: ContainerComponent? = null,
    private val oneStack: StackComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    viewFactory: ComponentViewFactory,
    private val actionListener: ActionListener,
    private val pageProperties: Map<String, Any>,
    private val containerProperties: Map<String, Any>,
    private val itemTemplateProperties: Map<String, Any>,
) : FrameLayout(context), ComponentLifecycle {

    /**
     * Painted in dispatchDraw after the children, so the border always sits on top of them.
     */
    private val borderRenderer = FadingBorderDrawable(
        this,
        pageProperties,
        containerProperties,
        itemTemplateProperties,
        applyCornerRadius = oneStack.applyCornerRadius,
    )

    private val actionHandler = ActionBinding(this, oneStack.action, actionListener)

    private val childrenBinder = ContainerVisibilityDelegate(this, oneStack, containerComponent)

    init {
        id = generateViewId()
        // The tag carries the component's own id, so the view can be matched back to its
        // StackComponent.
        tag = oneStack.id
        layoutParams = ViewFactoryUtils.createContentFlexboxParams(
            context,
            oneStack.relativeSizes,
            oneStack.contentWidth,
            oneStack.contentHeight,
            aspectRatios = oneStack.aspectRatios,
            margins = oneStack.margins,
            weight = oneStack.weight,
        )
        // This class never sets visibility back to visible itself.
        visibility = View.INVISIBLE

        // Views are added in the component's child order. That order also fixes draw order and the
        // order in which lifecycle calls reach the children.
        oneStack.children.forEach {
            addView(
                viewFactory.createView(
                    context = context,
                    component = it,
                    emptyFeedTemplate = emptyFeedTemplate,
                    actionListener = actionListener,
                    pageProperties = pageProperties,
                    containerProperties = containerProperties,
                    itemTemplateProperties = itemTemplateProperties
                )
            )
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Called on every focus change: gaining focus passes true, losing it passes false.
        borderRenderer.fadeIn(gainFocus)
    }

    override fun onAttach() {
        childrenBinder.onAttach()

        children.forEach {
            (it as? ComponentLifecycle)?.onAttach()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the border overlays their content.
        super.dispatchDraw(canvas)
        borderRenderer.draw(canvas)
    }

    override fun onDetach() {
        super.onDetach()

        children.forEach {
            (it as? ComponentLifecycle)?.onDetach()
        }
    }

    /**
     * Each suspending bind completes before the next starts. The action and the delegate are bound
     * before any child, and the children are bound one after another.
     */
    override suspend fun bind(bindingContext: BindingContext) {
        contentDescription = bindingContext.evaluate("{{item.title}}")

        actionHandler.bind(bindingContext)
        childrenBinder.bind(bindingContext)

        children.forEach {
            (it as? ComponentLifecycle)?.bind(bindingContext)
        }

        // A new ColorDrawable replaces the background on every bind, so any earlier background is
        // discarded.
        background = ColorDrawable(
            bindingContext.evaluate(oneStack.backgroundColor.colorValue).parseColorOrZero()
        )
        // The radius is applied only when the stack asks for it. Otherwise the view keeps whatever
        // clipping it already had.
        if (oneStack.applyCornerRadius) {
            setCornerRadius(
                ViewFactoryUtils.resolveCornerRadius(
                    context,
                    containerProperties,
                    itemTemplateProperties,
                    oneStack.applyCornerRadius
                )
            )
        }
    }
}
