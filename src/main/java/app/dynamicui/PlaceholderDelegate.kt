/*
 * Stands in for a row's real items by painting rounded placeholder rectangles in the host
 * container and tracking a selected cell while the real content is absent. The host ViewGroup
 * forwards its onMeasure, draw and focusSearch calls here. onMeasure caches the content width,
 * item size and items per page, and draw does nothing until those exist and isActive is true. The
 * selected row and column live in FocusSavingDelegate's maps under focusGroupId rather than in
 * this object, so they outlast it. A highlight row reserves its first rowCount columns for one
 * large block spanning rowCount rows, with a rowCount-row grid after it.
 */
package app.dynamicui

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.bloomberg.btva.R
import app.dynamicui.ViewFactoryUtils.calculateSpanCount
import app.dynamicui.ViewFactoryUtils.getClosestAspectRatio
import app.dynamicui.ViewFactoryUtils.getClosestFloat
import app.dynamicui.ViewFactoryUtils.resolveCornerRadius
import app.dynamicui.ViewFactoryUtils.toGutterPixels
import app.dynamicui.ViewFactoryUtils.toLayoutSize
import app.extensions.resolveColor
import app.progress.FadingBorderDrawable
import kotlin.math.ceil
import kotlin.math.floor
import tv.accedo.one.core.model.components.Gutter
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.getDefaultValues
import tv.accedo.one.core.model.components.template.ItemTemplateRule

/**
 * Draws placeholder items for a row and moves a highlight between them on focus navigation.
 */
class PlaceholderDelegate(
    private val container: ViewGroup,
    private val focusGroupId: Int,
    private val relativeSizes: RelativeSizes,
    private val itemTemplates: List<ItemTemplateRule>,
    private val weightSum: HashMap<SizeEnum, Float>,
    gutter: Gutter,
    private val respectItemWeight: Boolean,
    private val centerItems: Boolean,
    private val isHighlightRow: Boolean,
    pageProperties: Map<String, Any>,
    containerProperties: Map<String, Any>
) {
    /**
     * Taken from the first template only; an empty template list gives an empty map.
     */
    val properties = itemTemplates.firstOrNull()?.properties ?: emptyMap()
    var isActive = false
        set(value) {
            // Setting the same value again returns early, so no relayout or redraw is triggered.
            if (field == value) return
            field = value

            // Deactivating makes the container unfocusable and restores the height from
            // relativeSizes, replacing the exact height that onMeasure forced; the invalidate
            // makes draw stop or resume painting placeholders.
            container.isFocusable = field
            if (!field) {
                container.layoutParams.height = toLayoutSize(relativeSizes.height)
            }

            container.invalidate()
        }

    /**
     * Column selected
     */
    private var selectedColumn: Int
        get() {
            // Falls back to column 0 when nothing has been saved for this focus group.
            return FocusSavingDelegate.focusColumnMap[focusGroupId] ?: 0
        }
        set(value) {
            FocusSavingDelegate.focusColumnMap[focusGroupId] = value
        }

    /**
     * Row selected
     */
    private var selectedRow: Int
        get() {
            // A row that is not a highlight row has a single row, so reads always give 0 and
            // writes are dropped.
            if (!isHighlightRow) return 0
            return FocusSavingDelegate.focusRowMap[focusGroupId] ?: 0
        }
        set(value) {
            if (!isHighlightRow) return
            FocusSavingDelegate.focusRowMap[focusGroupId] = value
        }

    /**
     * Rows in the grid; for a highlight row this is also how many columns and rows the highlight
     * block spans.
     */
    private val rowCount =
        if (isHighlightRow)
            calculateSpanCount(container.context, itemTemplates, weightSum)
        else
            1

    private val backgroundPaint = Paint().apply {
        color = container.resolveColor(R.color.placeholderColor)
    }

    /**
     * Drawable used to render highlight.
     */
    private val highlightDrawable = FadingBorderDrawable(
        container,
        pageProperties,
        containerProperties,
        properties,
        getDefaultValues().applyCornerRadius,
        true
    )

    /**
     * The same pixel gutter separates items horizontally and vertically.
     */
    val gutterSize = gutter.toGutterPixels(container.context)
    var cornerRadius = resolveCornerRadius(
        container.context,
        containerProperties,
        properties,
        getDefaultValues().applyCornerRadius
    )

    // Previous measured values used for drawing
    private var measuredWidth: Int? = null
    /**
     * These stay null until onMeasure runs while active, and draw and focusSearch treat null as
     * not yet measured.
     */
    private var itemsPerPage: Int? = null
    var itemSize: Pair<Float, Float>? = null
        private set

    /**
     * Width comes from the weights and height from the template's aspect ratio. For example, with
     * respectItemWeight off, parentWidth 1000, gutter 20 and closest weight 4, the gutters take
     * 20*3=60, leaving 940/4=235 wide, and 16:9 gives 132 high.
     */
    private fun calculateItemSize(parentWidth: Int, itemTemplate: ItemTemplateRule): Pair<Float, Float> {
        val context = container.context
        val closestWeights = getClosestFloat(context, weightSum)

        var ratio = 16f / 9f

        try {
            val rawRatio = getClosestAspectRatio(
                context,
                itemTemplate.itemTemplate.aspectRatios
            )
            // A ratio such as "4:3" becomes 1.33; a string that does not split into two parseable
            // numbers throws and leaves the 16:9 fallback.
            val (ratioW, ratioH) = rawRatio.split(":")
            ratio = ratioW.toFloat() / ratioH.toFloat()
        } catch (e: Exception) {
            // Do nothing. Fallback is already set.
        }

        val width: Float = (if (respectItemWeight) {
            val currentWeight: Float =
                getClosestFloat(context, itemTemplate.templateWeights)

            // With item weights respected, the gutters are not subtracted and the width is
            // parentWidth * templateWeight / closestWeights.
            parentWidth * currentWeight
        } else {
            val absoluteGutter = gutterSize * (closestWeights - 1)
            val parentWidthDiff = parentWidth - absoluteGutter

            parentWidthDiff
        }) / closestWeights

        val height = width / ratio

        // Both sizes are floored so items sit on whole pixels.
        return floor(width) to floor(height)
    }

    fun draw(canvas: Canvas) {
        val measuredWidth = measuredWidth ?: return
        val itemsPerPage = itemsPerPage ?: return
        val itemSize = itemSize ?: return

        if (!isActive) return

        // When centering, the row overhang is split between both sides. For example, four 300px
        // items with a 20px gutter span 1260px; in 1000px that is 260 over, so drawing shifts
        // 130px left.
        val offset = if (centerItems) {
            val originalLength = itemSize.first * itemsPerPage + gutterSize * (itemsPerPage - 1)
            val delta = originalLength - measuredWidth
            val adjustedOffset = (delta/2).toInt()

            -adjustedOffset
        } else {
            0
        }

        if (isHighlightRow) {
            val x1 = (container.paddingStart + offset).toFloat()
            val y1 = container.paddingTop.toFloat()
            // The block's right and bottom edges cover rowCount items plus the gutters between
            // them.
            val x2 = container.paddingStart + offset + itemSize.first * rowCount + gutterSize * (rowCount - 1)
            val y2 = container.paddingTop + itemSize.second * rowCount + gutterSize * (rowCount - 1)

            canvas.drawRoundRect(x1, y1, x2, y2, cornerRadius.toFloat(), cornerRadius.toFloat(), backgroundPaint)

            // The block is highlighted only while the selection is in one of the first rowCount
            // columns.
            if (container.hasFocus() && selectedColumn < rowCount) {
                highlightDrawable.setBounds(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())
                highlightDrawable.draw(canvas)
            }
        }

        // Columns before rowCount are covered by the block, so the grid starts after it.
        val startRow = if (isHighlightRow) rowCount else 0
        for (row in 0 until rowCount) {
            for (column in startRow until itemsPerPage) {
                val x1 = offset + column * (itemSize.first + gutterSize)
                val y1 = row * (itemSize.second + gutterSize)

                val x2 = x1 + container.paddingStart
                val y2 = y1 + container.paddingTop
                val x3 = container.paddingStart + itemSize.first + x1
                val y3 = container.paddingTop + itemSize.second + y1
                canvas.drawRoundRect(x2, y2, x3, y3, cornerRadius.toFloat(), cornerRadius.toFloat(), backgroundPaint)

                // Placeholders are still painted without focus; only the highlight needs it.
                if (!container.hasFocus()) continue
                if (column == selectedColumn && row == selectedRow) {
                    highlightDrawable.setBounds(x2.toInt(), y2.toInt(), x3.toInt(), y3.toInt())
                    highlightDrawable.draw(canvas)
                }
            }

        }
    }

    /**
     * Returning the container consumes the key and keeps focus here while the selection moves, and
     * calling superCall lets normal focus search leave the row. The checks run in order: the
     * unmeasured or inactive state, vertical moves from the block, and then the grid edges. For a
     * plain row, rowCount is 1, so up, down and left from column 0 always leave.
     */
    fun focusSearch(
        direction: Int,
        superCall: () -> View?
    ): View? {
        val activeItemTemplate = itemsPerPage

        if (!isActive || activeItemTemplate == null) {
            return superCall()
        }

        if (isHighlightRow && selectedColumn < rowCount) {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                return superCall()
            }
        }

        if (direction == View.FOCUS_UP && selectedRow == 0) {
            return superCall()
        }

        if (direction == View.FOCUS_DOWN && selectedRow >= rowCount - 1) {
            return superCall()
        }

        // Left from the first column, or from inside the highlight block, exits the row.
        if (direction == View.FOCUS_LEFT && selectedColumn < rowCount) {
            return superCall()
        }

        // Right from the last column that onMeasure counted exits the row.
        if (direction == View.FOCUS_RIGHT && selectedColumn >= activeItemTemplate - 1) {
            return superCall()
        }

        // Moving right from the block jumps past all of its columns to the first grid column.
        if (isHighlightRow && direction == View.FOCUS_RIGHT && selectedColumn < rowCount) {
            selectedColumn = rowCount
        } else {
            when (direction) {
                View.FOCUS_UP -> selectedRow--
                View.FOCUS_DOWN -> selectedRow++
                View.FOCUS_RIGHT -> selectedColumn++
                View.FOCUS_LEFT -> selectedColumn--
            }
        }

        // Redraw with the new selection
        container.invalidate()

        return container
    }

    /**
     * Only while active with at least one template are exact width and height specs forced;
     * otherwise the container measures normally.
     */
    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int, superCall: (Int /* widthMeasureSpec */, Int /* heightMeasureSpec */) -> Unit) {
        val itemTemplate = itemTemplates.firstOrNull()
        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec

        if (isActive && itemTemplate != null) {
            val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
            val subtractedWidth = measuredWidth - container.paddingStart - container.paddingEnd

            val itemSize = calculateItemSize(subtractedWidth, itemTemplate)
            // The count is rounded up so a partly visible item is counted. For example,
            // ceil(1000/(300+20)) = 4.
            val itemsPerPage = ceil(subtractedWidth / (itemSize.first + gutterSize)).toInt()
            // The height covers rowCount item rows, the gutters between them and the vertical
            // padding.
            val desiredHeight = itemSize.second.toInt() * rowCount + (rowCount - 1) * gutterSize +
                container.paddingTop + container.paddingBottom

            this@PlaceholderDelegate.measuredWidth = subtractedWidth
            this@PlaceholderDelegate.itemSize = itemSize
            this@PlaceholderDelegate.itemsPerPage = itemsPerPage

            widthSpec = MeasureSpec.makeMeasureSpec(
                measuredWidth, MeasureSpec.EXACTLY
            )
            heightSpec = MeasureSpec.makeMeasureSpec(
                desiredHeight, MeasureSpec.EXACTLY
            )
        }

        superCall(widthSpec, heightSpec)
    }
}
