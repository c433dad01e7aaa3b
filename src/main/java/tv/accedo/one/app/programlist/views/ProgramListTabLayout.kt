/*
 * A tab bar that colors itself from theme color resources when it is constructed and forwards tab
 * selections to an optional lambda. The init block computes a state-based text color list and
 * stores it in textColor. addTextTab then applies that list to each tab's custom TextView. Because
 * the color is read only when a tab is created, assigning textColor later affects only tabs added
 * afterwards.
 */
package tv.accedo.one.app.programlist.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.StateSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import com.bloomberg.btva.R
import com.google.android.material.tabs.TabLayout

class ProgramListTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked only when a tab becomes selected. Unselect and reselect callbacks do nothing.
     */
    var onTabSelectedListener: ((Tab) -> Unit)? = null
    /**
     * The black default is replaced in init before any tab can be added.
     */
    var textColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    init {
        addOnTabSelectedListener(object: OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) { onTabSelectedListener?.invoke(tab) }
            override fun onTabUnselected(tab: Tab) { }
            override fun onTabReselected(tab: Tab) { }
        })

        val colorBackground = this.resolveColor(R.color.tabMenuBackground)
        // On television the indicator is the foreground color at 30% opacity. Elsewhere it is the
        // highlight background color, which also serves as the ripple color.
        val colorIndicator =
            if (context.isTelevision())
                this.resolveColorWithOpacity(R.color.tabMenuForeground, 0.3f)
            else
                this.resolveColor(R.color.tabMenuHighlightBackground)

        val colorSelected = this.resolveColor(R.color.tabMenuForeground)
        val colorUnselected = this.resolveColorWithOpacity(R.color.tabMenuForeground, 0.7f)
        val colorRipple = this.resolveColor(R.color.tabMenuHighlightBackground)

        setBackgroundColor(colorBackground)
        setSelectedTabIndicatorColor(colorIndicator)
        tabRippleColor = ColorStateList.valueOf(colorRipple)

        // Colors pair by index with states: selected gets the full foreground color, while
        // pressed, hovered and the fallback get the 70% opacity foreground.
        val colors = listOf(colorSelected, colorUnselected, colorUnselected, colorUnselected).toIntArray()
        // ColorStateList uses the first matching entry, so selected wins over pressed or hovered.
        // The last entry acts as the fallback for any other state.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_hovered),
            StateSet.NOTHING
        )

        textColor = ColorStateList(states, colors)
    }

    /**
     * Adds a tab with a custom TextView that applies the tab font and text color.
     */
    fun addTextTab(title: String) {
        // Inflated with no parent. setCustomView attaches it to the tab.
        val customView = inflate(context, R.layout.programlist_tab, null) as TextView
        customView.setTextColor(textColor)
        customView.typeface = ResourcesCompat.getFont(customView.context, R.font.paragraph_regular)

        addTab(newTab().setText(title).setCustomView(customView))
    }
}
