/*
 * Builds one row of a dynamic grid as a GridLayout whose cells are views that a
 * ComponentViewFactory creates from item templates. configure must run first. It stores the
 * factory, properties and GridComponent, sizes the grid, and creates the PlaceholderDelegate that
 * supplies item size, gutter, drawing, measuring and focus search. addItem records items, and
 * addChild turns them into views, either at once when the attached flag is set or in a batch
 * launched from onDetach, which sets that flag. A slot cursor walks the cells, so in multi-row
 * mode the first item fills a square block and the rest flow around it.
 */
package app.ui.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.core.view.children
import androidx.gridlayout.widget.GridLayout
import app.di.repository.ComponentViewFactory
import app.dynamicui.FocusSavingDelegate
import app.dynamicui.PlaceholderDelegate
import app.dynamicui.ViewFactoryUtils
import logging.Logger
import app.ui.style.FocusUtils
import app.ui.style.getLifecycleScope
import com.bloomberg.btva.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.data.GridComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.content.ContentItem

class GridRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    GridLayout(context, attrs, defStyleAttr), ComponentViewFactory.ComponentLifecycle {
    private var layoutHelper: PlaceholderDelegate? = null
    private val focusController = FocusSavingDelegate(this, focusGroupId = hashCode())
    private var actionListener: ComponentViewFactory.ActionListener? = null
    private var viewFactory: ComponentViewFactory? = null
    private var dataComponent: GridComponent? = null
    /**
     * Every item passed to addItem, in order, as (global index, item), kept even before views
     * exist so onDetach can replay them.
     */
    private val children = mutableListOf<Pair<Int, ContentItem>>()
    private var pageProperties: Map<String, Any>? = null
    private var containerProperties: Map<String, Any>? = null
    private var itemTemplateProperties: Map<String, Any>? = null
    private var attached = false

    private var bindingContext: BindingContext = ThemeBindings

    private var multiRow: Boolean = false
    private var rowSpan = 1
    /**
     * Row-major index of the next free cell (row = slotCursor / columnCount), advanced by addChild
     * after each view.
     */
    private var slotCursor = 0
    private var containerTemplate: ContainerTemplate? = null

    fun configure(
        component: GridComponent,
        containerTemplate: ContainerTemplate?,
        focusGroupIdSalt: Int,
        viewFactory: ComponentViewFactory,
        actionListener: ComponentViewFactory.ActionListener,
        multiRow: Boolean,
        pageProperties: Map<String, Any>,
        containerProperties: Map<String, Any>,
        itemTemplateProperties: Map<String, Any>,
    ) {
        dataComponent = component
        this.containerTemplate = containerTemplate
        this.viewFactory = viewFactory
        this.actionListener = actionListener
        this.pageProperties = pageProperties
        this.containerProperties = containerProperties
        this.itemTemplateProperties = itemTemplateProperties
        this.multiRow = multiRow
        // In multi-row mode the row count equals the span count, which is also the width and
        // height in cells of the first item's block.
        rowSpan = if (multiRow) with(ViewFactoryUtils) { component.getGridSpanCount(context) } else 1
        rowCount = rowSpan
        columnCount = ViewFactoryUtils.getClosestFloat(context, component.weightSum).toInt()

        layoutHelper = PlaceholderDelegate(
            this,
            focusGroupIdSalt,
            component.relativeSizes,
            component.itemTemplates,
            component.weightSum,
            component.gutter,
            respectItemWeight = false,
            centerItems = false,
            isHighlightRow = multiRow,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
        ).apply { isActive = true }

        // Replaces the hashCode-based id given at construction, so saved focus belongs to the
        // caller's group.
        focusController.focusGroupId = focusGroupIdSalt
        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, layoutHelper?.gutterSize ?: 0)
    }

    /**
     * False before configure or while nothing is recorded. In multi-row mode the first item covers
     * rowSpan by rowSpan cells, so capacity is all cells minus that block plus one: with 4 columns
     * and rowSpan 2 that is 8 - 3 = 5 items.
     */
    fun isFull(): Boolean {
        val component = dataComponent ?: return false
        if (children.isEmpty()) return false
        val columnCount = ViewFactoryUtils.getClosestFloat(context, component.weightSum).toInt()
        return if (multiRow) children.size >= (columnCount * rowSpan) - (rowSpan * rowSpan - 1) else children.size >= columnCount
    }

    /**
     * Rebinds each existing child with the new context plus the item and global index that
     * addChild stored as tags; a missing index tag becomes -1.
     */
    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext
        (this as ViewGroup).children.forEach { view ->
            val item = view.getTag(R.id.contentItem) as? ContentItem
            val index = view.getTag(R.id.globalIndex) as? Int ?: -1
            (view as? ComponentViewFactory.ComponentLifecycle)?.bind(
                bindingContext.plusElement(item).plusElement(ViewFactoryUtils.createViewContext(index))
            )
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the helper's output sits on top of them.
        layoutHelper?.draw(canvas)
    }

    override fun onAttach() {
        (this as ViewGroup).children.forEach {
            (it as? ComponentViewFactory.ComponentLifecycle)?.onAttach()
        }
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        focusController.addFocusables(views) {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    /**
     * Adds nothing unless configure has run and the helper has an item size. Uses the first
     * template whose rule matches the item's context, otherwise the first template with a warning.
     */
    private suspend fun addChild(globalIndex: Int, item: ContentItem, applyBindingContext: Boolean) {
        val component = dataComponent ?: return
        val viewFactory = viewFactory ?: return
        val listener = actionListener ?: return
        val pageProperties = pageProperties ?: return
        val containerProperties = containerProperties ?: return
        val itemTemplateProperties = itemTemplateProperties ?: return
        val layoutHelper = layoutHelper ?: return

        val itemSize = layoutHelper.itemSize ?: return
        val columnCount = ViewFactoryUtils.getClosestFloat(context, component.weightSum).toInt()
        val childCount = children.size

        // children is the recorded list, so this stops only when nothing was recorded or there are
        // no templates; first() below relies on the templates being non-empty.
        if (component.itemTemplates.isEmpty() || childCount == 0) return

        val rowIndex = slotCursor / columnCount
        val columnIndex = slotCursor % columnCount

        var itemBindingContext: BindingContext =
            bindingContext.plusElement(item).plusElement(ViewFactoryUtils.createViewContext(globalIndex))
        val rule = itemBindingContext.let { localContext ->
            with(ViewFactoryUtils) { component.itemTemplates.findFirstMatchingRule(localContext) }
        } ?: run {
            Logger.warn("None of the itemTemplates matched item '${item.id}'. Falling back to first itemTemplate.")
            component.itemTemplates.first()
        }

        val child: View = viewFactory.createView(
            context = context,
            component = rule,
            emptyFeedTemplate = containerTemplate,
            actionListener = listener,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateProperties,
        )

        child.setTag(R.id.globalIndex, globalIndex)
        child.setTag(R.id.contentItem, item)
        // The row and column tags record the cell the view was placed in.
        child.setTag(R.id.row, rowIndex)
        child.setTag(R.id.column, columnIndex)

        (child as? ComponentViewFactory.ComponentLifecycle)?.let {
            it.bind(itemBindingContext)
            // From addItem the child is attached at once; the onDetach batch passes false and
            // calls onAttach for the whole row afterwards.
            if (applyBindingContext) it.onAttach()
        }

        // The end margin is dropped only while the slot cursor sits on the last column index
        val isLastColumn = columnIndex == columnCount - 1
        val gutterSize = layoutHelper.gutterSize
        val marginR = if (isLastColumn) 0 else gutterSize
        // In multi-row mode a bottom gutter goes only to cells right of the first column and above
        // the last row.
        val marginB = if (multiRow && columnIndex != 0 && rowIndex < rowCount - 1) gutterSize else 0
        // Only the first slot of a multi-row grid spans several rows and columns
        val rowSpan = if (multiRow && slotCursor == 0) this.rowSpan else 1

        val params = GridLayout.LayoutParams().apply {
            // A spanned size includes the gutters it covers: item width 100 and gutter 10 with
            // span 2 give 2 * 100 + 10 = 210.
            width = itemSize.first.toInt() * rowSpan + gutterSize * (rowSpan - 1)
            height = itemSize.second.toInt() * rowSpan + gutterSize * (rowSpan - 1)
            setMargins(0, 0, marginR, marginB)
            rowSpec = GridLayout.spec(rowIndex, rowSpan)
            columnSpec = GridLayout.spec(columnIndex, rowSpan)
        }
        addView(child, params)

        // With 4 columns and rowSpan 2 the cursor goes 0, 2, 3, 6, 7, skipping the cells the first
        // block covers in both rows, which matches the five-item capacity in isFull.
        slotCursor += if (multiRow && slotCursor == 0) this.rowSpan
            else if (multiRow && columnIndex == columnCount - 1) this.rowSpan + 1
            else 1
    }

    suspend fun addItem(globalIndex: Int, item: ContentItem) {
        children.add(globalIndex to item)
        // Until the flag is set the item is only recorded, and its view is created later by
        // onDetach.
        if (attached) {
            addChild(globalIndex, item, true)
        }
    }

    override fun focusSearch(direction: Int): View? {
        return layoutHelper?.focusSearch(direction) {
            super.focusSearch(direction)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Falls back to plain GridLayout measuring when layoutHelper is null or its call yields
        // null.
        layoutHelper?.onMeasure(widthMeasureSpec, heightMeasureSpec) { spec1, spec2 ->
            super.onMeasure(spec1, spec2)
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return focusController.requestFocusAt(direction, previouslyFocusedRect) {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    /**
     * Sets the attached flag, then creates views for all recorded items on the main dispatcher in
     * the view's lifecycle scope; without a scope, no views are created.
     */
    override fun onDetach() {
        attached = true

        if (children.isNotEmpty()) {
            val scope = getLifecycleScope() ?: return
            scope.launch(Dispatchers.Main) {
                // Focus is read before views are added so that it can be restored afterwards.
                val hadFocus = hasFocus()

                for (child in children) {
                    addChild(child.first, child.second, false)
                }

                onAttach()

                if (hadFocus) {
                    // Posted so that switching the helper off and requesting focus run after the
                    // current message, once the new children are in place.
                    post {
                        layoutHelper?.isActive = false
                        requestFocus()
                    }
                } else {
                    layoutHelper?.isActive = false
                }
            }
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Remembers which direct child took focus so onRequestFocusInDescendants can return to it.
        focusController.saveFocus(child)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // FocusUtils picks between the focused view and the default candidate by their bounds in
        // the given direction.
        return FocusUtils.chooseFocusByBounds(focused, super.focusSearch(focused, direction), direction)
    }
}
