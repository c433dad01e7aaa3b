/*
 * Lays out a stack component as a ConstraintLayout holding one inner FrameLayout, sized by the
 * component's closest aspect ratio, into which the view factory's child views are stacked. The
 * constructor builds everything once. After that, the host drives the ComponentLifecycle calls,
 * and bind passes the BindingContext to the action binder, the visibility delegate and every child
 * that implements ComponentLifecycle. A FadingBorderDrawable draws over the children and follows
 * this view's focus, and requestFocus prefers a Button inside the stack.
 */
package dynamicui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import app.di.repository.ComponentViewFactory
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import app.dynamicui.ActionBinding
import app.dynamicui.ContainerVisibilityDelegate
import app.dynamicui.ViewFactoryUtils
import app.progress.FadingBorderDrawable
import app.ui.style.setCornerRadius
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.RelativeSize
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.layout.StackComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate

/**
 * ViewGroup for Stack component.
 *
 * @param context current context.
 * @param containerComponent component related to this component.
 * @param oneStack component representing this Stack.
 * @param emptyFeedTemplate template passed on to the child components.
 * @param viewFactory factory instance.
 * @param actionListener allows handling Actions triggered on this Component.
 * @param pageProperties properties of current Page.
 * @param containerProperties properties of current Container.
 * @param itemTemplateProperties properties of current Item Template.
 */
class OneAspectRatioStackView(
    context: Context,
    containerComponent: ContainerComponent? = null,
    oneStack: StackComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    viewFactory: ComponentViewFactory,
    private val actionListener: ComponentViewFactory.ActionListener,
    pageProperties: Map<String, Any>,
    containerProperties: Map<String, Any>,
    itemTemplateProperties: Map<String, Any>
) : ConstraintLayout(context), ComponentLifecycle {

    /**
     * Kept so that bind can check applyCornerRadius after construction.
     */
    private val stackComponent: StackComponent = oneStack

    private val pageProperties = pageProperties
    /**
     * containerProperties and itemTemplateProperties are read again in bind to resolve the corner
     * radius.
     */
    private val containerProperties = containerProperties
    private val itemTemplateProperties = itemTemplateProperties
    /**
     * Inner frame that owns all child views; lifecycle and bind calls reach the children only
     * through it.
     */
    private val contentFrame = FrameLayout(context)

    /**
     * True only when neither the relative width nor the relative height is FILL_PARENT; for
     * example, a FILL_PARENT width with any height gives false.
     */
    private val hasExplicitSize =
        oneStack.relativeSizes.width != RelativeSize.FILL_PARENT && oneStack.relativeSizes.height != RelativeSize.FILL_PARENT

    /**
     * Draws the corner border in dispatchDraw and reacts to focus changes.
     */
    private val cornerRadiusRenderer =
        FadingBorderDrawable(
            this,
            pageProperties,
            containerProperties,
            itemTemplateProperties,
            oneStack.applyCornerRadius
        )

    private val actionBinder: ActionBinding =
        ActionBinding(
            this,
            oneStack.action,
            actionListener
        )

    private val containerBinder: ContainerVisibilityDelegate =
        ContainerVisibilityDelegate(
            this,
            oneStack,
            containerComponent
        )

    init {
        // A generated id is needed because the ConstraintSet below connects the frame to this
        // view's id; the tag carries the component id.
        id = View.generateViewId()
        tag = oneStack.id
        clipChildren = false
        clipToPadding = false
        layoutParams =
            ViewFactoryUtils.createContentFlexboxParams(
                context = context,
                relativeSizes = oneStack.relativeSizes,
                contentWidth = oneStack.contentWidth,
                contentHeight = oneStack.contentHeight,
                aspectRatios = oneStack.aspectRatios,
                margins = oneStack.margins,
                weight = oneStack.weight
            )

        // Starts invisible; no code in this class makes it visible again.
        visibility = View.INVISIBLE

        // Read from the flexbox params just assigned: when both dimensions are WRAP_CONTENT, the
        // frame must wrap its children too.
        val hasNoDimensions = layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT

        contentFrame.apply {
            id = View.generateViewId()
            clipChildren = false
            clipToPadding = false
            // Frame size is chosen in order. It wraps both ways when the outer view wraps. It is 0
            // by 0, meaning match constraints, when the size is explicit, so the dimension ratio
            // below computes its size from the space between the constraints. Otherwise it fills
            // the parent. Because hasNoDimensions is checked first, a wrapping view wraps even
            // when its sizes are explicit.
            layoutParams =
                when {
                    hasNoDimensions -> {
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    }

                    hasExplicitSize -> {
                        ConstraintLayout.LayoutParams(0, 0)
                    }

                    else -> {
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                }
        }
        // The frame must be added before applyTo, which only updates constraints of children
        // already present.
        addView(contentFrame)
        val cs = ConstraintSet()
        // Pinning all four edges to this view centers the frame and gives the ratio constraint
        // bounds to work within.
        cs.connect(
            contentFrame.id,
            ConstraintSet.START,
            this.id,
            ConstraintSet.START
        )
        cs.connect(
            contentFrame.id,
            ConstraintSet.END,
            this.id,
            ConstraintSet.END
        )
        cs.connect(
            contentFrame.id,
            ConstraintSet.TOP,
            this.id,
            ConstraintSet.TOP
        )
        cs.connect(
            contentFrame.id,
            ConstraintSet.BOTTOM,
            this.id,
            ConstraintSet.BOTTOM
        )
        // The ratio only sizes the frame when a dimension is 0 (match constraints), which is the
        // hasExplicitSize case.
        cs.setDimensionRatio(
            contentFrame.id,
            ViewFactoryUtils.getClosestAspectRatio(context, oneStack.aspectRatios)
        )
        cs.applyTo(this)

        // Children are created once and added in component order, so later children draw above
        // earlier ones.
        oneStack.children.forEach { childComponent ->
            contentFrame.addView(
                viewFactory.createView(
                    context,
                    childComponent,
                    emptyFeedTemplate,
                    actionListener,
                    pageProperties,
                    containerProperties,
                    itemTemplateProperties
                )
            )
        }
    }

    override fun onAttach() {
        // The visibility delegate attaches before the children.
        containerBinder.onAttach()
        for (childView in contentFrame.children) {
            (childView as? ComponentLifecycle)?.onAttach()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after super so the border sits above all children.
        cornerRadiusRenderer.draw(canvas)
    }

    override fun onDetach() {
        // Children detach after the inherited onDetach runs.
        super.onDetach()
        for (childView in contentFrame.children) {
            (childView as? ComponentLifecycle)?.onDetach()
        }
    }

    override suspend fun bind(bindingContext: BindingContext) {
        // The content description comes from the bound item's title.
        contentDescription =
            bindingContext.evaluate(
                "{{item.title}}"
            )

        // Bind order is the click action, then container visibility, then each child in frame
        // order; the corner radius is applied last and only when the component enables it.
        actionBinder.bind(bindingContext)

        containerBinder.bind(bindingContext)

        contentFrame.children.forEach {
            (it as? ComponentLifecycle)?.bind(bindingContext)
        }

        if (stackComponent.applyCornerRadius) {
            setCornerRadius(
                ViewFactoryUtils.resolveCornerRadius(
                    context,
                    containerProperties,
                    itemTemplateProperties,
                    stackComponent.applyCornerRadius
                )
            )
        }
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(
            gainFocus,
            direction,
            previouslyFocusedRect
        )
        // The focus state is passed on so the border can follow focus.
        cornerRadiusRenderer.fadeIn(gainFocus)
    }

    /**
     * Gives focus to the first focusable Button in this stack, falling back
     * to the default behaviour when there is none.
     *
     * @param direction One of FOCUS_BACKWARD, FOCUS_FORWARD, FOCUS_UP, FOCUS_DOWN,
     *        FOCUS_LEFT, and FOCUS_RIGHT, or 0 for not applicable
     * @param previouslyFocusedRect The rectangle of the view that had focus
     *        prior in this view's coordinate system.
     */
    override fun requestFocus(
        direction: Int,
        previouslyFocusedRect: Rect?
    ): Boolean {
        // getFocusables gathers the focusable views in this hierarchy for the direction, and the
        // first Button among them takes focus. The default ViewGroup behaviour runs only when
        // there is no Button at all. If a Button exists but refuses focus, false is returned
        // without falling back.
        val buttons = getFocusables(direction)
        val targetView = buttons.find { it is Button }
        return targetView?.requestFocus() ?: super.requestFocus(
            direction,
            previouslyFocusedRect
        )
    }
}
