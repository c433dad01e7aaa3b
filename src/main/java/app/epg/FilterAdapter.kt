/*
 * Lists string labels as checkable text rows and keeps exactly one checked while the list is
 * non-empty. Assigning items resets selectedIndex to the first row, a click moves the check to the
 * tapped row and reports its position through onSelected, and the previously checked row is
 * rebound so it shows unchecked. Backgrounds and text colours change with the checked and focused
 * states through state lists. The shapes and the text colour list are built once per adapter and
 * reused by every row.
 */
package app.epg

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import app.extensions.inflater
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.ui.binding.EpgItemDateBinding
import com.bloomberg.btva.R

class FilterAdapter(context: Context) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    private val emptyBackground = ColorDrawable(Color.TRANSPARENT)
    private val focusedBackground =
        ShapeUtils.createShapeDrawable(
            context = context,
            shape = GradientDrawable.RECTANGLE,
            radius = 10,
            backgroundColor = context.resolveColor(R.color.buttonPrimaryBackground)
        )
    private val checkedBackground =
        ShapeUtils.createShapeDrawable(
            context = context,
            shape = GradientDrawable.RECTANGLE,
            radius = 10,
            backgroundColor = context.resolveColorWithOpacity(
                R.color.pageParagraphForeground,
                0.2f
            )
        )
    /**
     * Text colour for unchecked, unfocused rows: the paragraph colour at 70% opacity.
     */
    private val inactiveTextColor = context.resolveColorWithOpacity(R.color.pageParagraphForeground, 0.7f)
    private val selectedTextColor = context.resolveColor(R.color.buttonPrimaryForeground)
    private val textColor = context.resolveColor(R.color.pageParagraphForeground)
    /**
     * The first matching state wins: checked and focused, or only focused, use the primary button
     * text colour; checked alone uses the plain paragraph colour; every other state uses the
     * dimmed colour.
     */
    private val textColors = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_focused),
            StateSet.NOTHING
        ),
        intArrayOf(
            selectedTextColor,
            textColor,
            selectedTextColor,
            inactiveTextColor
        )
    )

    var onSelected: (Int) -> Unit = {}
        set(value) {
            field = value
        }

    /**
     * Null only while items is empty; otherwise it is the position of the checked row.
     */
    var selectedIndex: Int? = null

    var items: List<String> = emptyList()
        set(value) {
            field = value
            // New items always start with the first row selected, e.g. three labels give 0 and an
            // empty list gives null.
            selectedIndex = if (value.isNotEmpty()) 0 else null
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
        val main = holder.binding.root
        // The binding is typed as a plain ViewBinding, so rows are filled only when the root
        // really is a checked text view.
        if (main is AppCompatCheckedTextView) {
            main.text = items[position]
            main.isChecked = selectedIndex?.let { position == it } ?: false
            main.setOnClickListener {
                onItemClicked(position, main, it)
            }
        }
    }

    /**
     * Example: with row 1 checked, clicking row 3 rebinds row 1 as unchecked, sets selectedIndex
     * to 3, checks row 3 directly and calls onSelected(3); clicking the row that is already
     * checked rebinds nothing but still reports it.
     */
    private fun onItemClicked(position: Int, applied: View, view: View) {
        if (selectedIndex != null && selectedIndex != position) {
            notifyItemChanged(selectedIndex!!)
        }
        selectedIndex = position
        (applied as AppCompatCheckedTextView).run {
            isChecked = true
        }
        onSelected(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(parent)
        val main = holder.binding.root
        if (main is AppCompatCheckedTextView) {
            // Each holder gets its own StateListDrawable, while the shapes inside it are the
            // adapter's fields; the checked-and-focused entry comes first because the first match
            // wins.
            val states = StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_checked, android.R.attr.state_focused),
                    focusedBackground
                )
                addState(intArrayOf(android.R.attr.state_checked), checkedBackground)
                addState(intArrayOf(android.R.attr.state_focused), focusedBackground)
                addState(StateSet.NOTHING, emptyBackground)
            }
            main.background = states
            main.setTextColor(textColors)
        }
        return holder
    }

    override fun getItemCount(): Int = items.size

    /**
     * Inflates the date item layout by default.
     */
    class ViewHolder(
        parent: ViewGroup,
        val binding: ViewBinding = EpgItemDateBinding.inflate(parent.context.inflater, parent, false)
    ) : RecyclerView.ViewHolder(binding.root)
}
