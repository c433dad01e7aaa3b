/*
 * Draws the top menu bar as a horizontal row. A logo and a gap view come from an inflated layout,
 * and menu items are built from MenuItem config and placed after or before the gap. Clicks and
 * outside calls both go through setSelectedItemId, which lets the listener veto a change, moves
 * the checked mark and focuses the chosen item. The style last given to applyStyle is kept in
 * menuStyle and reused for items created later. Focus handling keeps left and right moves inside
 * the bar, holds up in place, sends down to views outside the bar, and routes focus entering the
 * bar to the selected item.
 */
package tv.accedo.one.app.navigation.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.iterator
import com.bloomberg.btva.R
import dynamicui.components.OneButtonView
import compound.CheckableTextButton
import app.dynamicui.ViewFactoryUtils
import app.extensions.inflateView
import app.extensions.toTextAppearance
import app.ui.style.focusBackground
import app.ui.style.focusTextColorList
import app.ui.style.menuBackground
import app.ui.style.applyTextAppearance
import app.ui.style.FocusUtils
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.config.MenuItem
import tv.accedo.one.core.model.config.Style
import widget.CheckableImageView

class OneTopNavigationView : LinearLayout, NavigationMenuView, View.OnClickListener {

    /**
     * Stays View.NO_ID until an item is selected; findViewById returns null for NO_ID, so focus
     * entry then falls back to the default descendant search.
     */
    private var selectedItemId: Int = View.NO_ID
    private var listener: NavigationMenuView.OnItemSelectedListener? = null
    /**
     * Holds a default Style until applyStyle runs, so items created before that get the default
     * focus colors.
     */
    private var menuStyle = Style()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStylesRes: Int
    ) : super(context, attrs, defStyleAttr, defStylesRes) {
        // Attaching the inflated layout adds the logo and gap views, which removeNonLogoItems
        // keeps and insertItemBeforeGap uses as its anchor.
        context.inflateView(R.layout.top_navigation_view, this, true)
        orientation = HORIZONTAL

        // The bar is focusable, but FOCUS_AFTER_DESCENDANTS makes a requestFocus on it try
        // onRequestFocusInDescendants first, so focus normally lands on an item rather than the
        // bar.
        isFocusable = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    override fun removeNonLogoItems() {

        // Only direct children are checked; any child whose id is not one of these three is
        // removed through the iterator, so removing while looping does not skip a view.
        val logo = setOf(R.id.logo_container, R.id.logo_view, R.id.gap)
        with(iterator()) {
            while (hasNext()) {
                if (next().id !in logo) {
                    remove()
                }
            }
        }
    }

    /**
     * An id not found in this view tree is ignored.
     */
    override fun setItemVisible(id: Int, visible: Boolean) {
        findViewById<View>(id)?.isVisible = visible
    }

    /**
     * The style is saved first so that items created later by createMenuItemView use the same
     * focus colors. Every direct child gets a new focus background; text buttons also get focus
     * text colors and image items a tint, while other children keep their own colors.
     */
    override fun applyStyle(menuStyle: Style) {
        this.menuStyle = menuStyle
        background = context.menuBackground(menuStyle)

        children.forEach { child ->
            child.background = context.focusBackground(menuStyle.focus)

            if (child is CheckableTextButton) {
                child.setTextColor(context.focusTextColorList(menuStyle.focus))
            } else if (child is CheckableImageView) {
                child.imageTintList =
                    context.focusTextColorList(menuStyle.focus)
            }
        }

        findViewById<ImageView>(R.id.logo_view)?.apply {
            // The app logo is loaded only when the logo view has no drawable or one with empty
            // bounds, so repeated styling does not reload it.
            if (drawable == null || drawable.bounds.isEmpty) {
                ResourceLoader.loadAppImage(this, ResourceLoader.AppImage.APP_LOGO, false)
            }
        }
    }

    /**
     * Appends after every existing child, including the gap; an id already present in the tree is
     * ignored, so adding the same id twice keeps the first view.
     */
    override fun addItem(id: Int, menuItem: MenuItem) {
        if (findViewById<View>(id) == null) {
            addView(menuItem.createMenuItemView(id))
        }
    }

    /**
     * Picks the view class from display.type, then gives every kind the same view id, focus
     * background, layout, padding and click wiring. The given id, not the menu item's own, becomes
     * the view id that selection and the listener work with.
     */
    private fun MenuItem.createMenuItemView(id: Int): View {
        return when (display.type) {
            MenuItem.Display.DisplayType.TEXT, MenuItem.Display.DisplayType.ICON_TEXT -> CheckableTextButton(context).apply {
                applyTextAppearance(TextClass.BODY.toTextAppearance())

                text = ThemeBindings.resolve(this@createMenuItemView.display.title)
                buttonDrawable = ViewFactoryUtils.loadIcon(context, this@createMenuItemView.display.icon)

                setTextColor(
                    context.focusTextColorList(
                        menuStyle.focus
                    )
                )

                // Shows the item's background only while checked; the background is read at each
                // change, so it is the focus background set below, not one present at creation.
                setOnCheckedChangeListener { buttonView, isChecked ->
                    buttonView.background.setVisible(isChecked, false)
                }
            }
            MenuItem.Display.DisplayType.ICON -> {
                CheckableImageView(context).apply {
                    // Sets the gravity of the navigation bar itself
                    gravity = Gravity.BOTTOM

                    ResourceLoader.loadIntoView(this, ThemeBindings.resolve(this@createMenuItemView.display.icon))

                    contentDescription = ThemeBindings.resolve(this@createMenuItemView.display.title)

                    imageTintList = context.focusTextColorList(
                        menuStyle.focus
                    )
                }
            }
            MenuItem.Display.DisplayType.BUTTON -> {
                // The ButtonComponent takes the MenuItem's own id, action and visibility; the view
                // id is still replaced by the given id below.
                OneButtonView(
                    context, ButtonComponent(
                        this.id,
                        value = display.title,
                        design = display.buttonVariant,
                        icon = ButtonComponent.ButtonIcon(display.icon, RelativePosition.START),
                        action = action,
                        visibility = visibility
                    )
                ).apply {
                    // Nothing binds the bar's button (it starts hidden and untitled): its title is
                    // resolved as the text items' are, and the manager already filtered it by its
                    // visibility.
                    text = ThemeBindings.resolve(this@createMenuItemView.display.title)
                    isVisible = true
                    gravity = Gravity.CENTER
                }
            }
        }.apply {
            this.id = id
            // Items without an action are neither focusable nor clickable, so they can only be
            // selected through setSelectedItemId.
            isFocusable = action != null
            background = context.focusBackground(menuStyle.focus)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                setMargins(
                    0, 0,
                    resources.getDimensionPixelOffset(R.dimen.appbar_menu_item_margin_right),
                    0
                )
            }
            setPadding(
                resources.getDimensionPixelOffset(R.dimen.appbar_menu_item_padding_left),
                resources.getDimensionPixelOffset(R.dimen.appbar_menu_item_padding_top),
                resources.getDimensionPixelOffset(R.dimen.appbar_menu_item_padding_right),
                resources.getDimensionPixelOffset(R.dimen.appbar_menu_item_padding_bottom)
            )

            if (action != null) {
                setOnClickListener(this@OneTopNavigationView)
            }

            // Re-adding the selected item, for example after removeNonLogoItems, restores its
            // checked look.
            if (id == selectedItemId) {
                setCheckedState(this)
            }
        }
    }

    override fun insertItemBeforeGap(id: Int, menuItem: MenuItem) {
        if (findViewById<View>(id) == null) {
            // With no gap view, indexOfChild gives -1, which makes addView append at the end as
            // addItem does.
            val index = indexOfChild(findViewById(R.id.gap))
            addView(menuItem.createMenuItemView(id), index)
        }
    }

    /**
     * Unchecks every direct Checkable child and then checks the given view, so at most one item
     * looks checked; a view that is not Checkable leaves all items unchecked.
     */
    private fun setCheckedState(view: View) {
        val count: Int = childCount
        if (count > 0) {
            for (i in 0 until count) {
                (getChildAt(i) as? Checkable)?.isChecked = false
            }
        }

        (view as? Checkable)?.isChecked = true
    }

    /**
     * While nothing inside the bar has focus, an outside search sees only the bar, so moving into
     * it lands on the bar and then on the selected item through onRequestFocusInDescendants; once
     * focus is inside, the items themselves are offered.
     */
    override fun addFocusables(allViews: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // Without a focused child, only the navigation view itself is offered as focusable
        if (findFocus() == null) {
            allViews?.add(this)
        } else {
            super.addFocusables(allViews, direction, focusableMode)
        }
    }

    /**
     * Left and right search only within this bar, so at either end the result is null and focus
     * does not leave sideways; up returns the focused view, which keeps focus in place.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return when (direction) {
            View.FOCUS_LEFT,
            View.FOCUS_RIGHT -> {
                FocusFinder.getInstance().findNextFocus(this, focused, direction)
            }
            View.FOCUS_UP -> focused
            View.FOCUS_DOWN -> {
                // The parent must be a ViewGroup, or the cast throws. The first OneButtonView
                // outside this bar (the bar's own button item is no way down) wins, otherwise the
                // first focusable outside this bar.
                val focusables = (parent as ViewGroup).getFocusables(direction)
                // If no focusable lies outside the bar, find returns null and focus does not move
                // down.
                focusables
                    .filter { it is OneButtonView && !FocusUtils.isDescendantOf(it, this@OneTopNavigationView) }
                    .takeIf {
                        it.isNotEmpty()
                    }
                    ?.first() ?: focusables
                    .find { view -> !FocusUtils.isDescendantOf(view, this@OneTopNavigationView) }
            }
            else -> super.focusSearch(focused, direction)
        }
    }

    override fun getSelectedItemId(): Int = selectedItemId

    /**
     * Only items with an action get this listener.
     */
    override fun onClick(view: View) {
        setSelectedItemId(view.id)
    }

    override fun onRequestFocusInDescendants(
        direction: Int,
        previouslyFocusedRect: Rect?
    ): Boolean {
        // For example, with item 5 selected, entering the bar focuses item 5 and returns true even
        // if its requestFocus fails; with no selection the default search picks a child.
        val item: View? = findViewById(selectedItemId)
        val requestFocus: Boolean
        if (item != null) {
            item.requestFocus()
            // These three events tell accessibility services that the item was entered and
            // focused, matching what setSelectedItemId sends.
            item.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
            item.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            item.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            requestFocus = true
        } else {
            requestFocus = super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
        return requestFocus
    }

    override fun setListener(listener: NavigationMenuView.OnItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * An unknown id does nothing. A new id is offered to the listener first: false from
     * canSelectItem puts the mark back on the old item and stops, while a null listener yields
     * null, not false, and lets the change through. Re-selecting the current id skips that check
     * and calls onItemSelected instead. In both accepted cases the item is checked, focused and
     * announced to accessibility.
     */
    override fun setSelectedItemId(id: Int) {
        findViewById<View>(id)?.let { newSelectedItem ->
            if (selectedItemId != id) {
                if (listener?.canSelectItem(id) == false) {
                    // If the previous item is no longer in the tree, checked states stay as they
                    // are.
                    findViewById<View>(selectedItemId)?.let {
                        setCheckedState(it)
                    }
                    return
                }
            } else {
                listener?.onItemSelected(id)
            }

            selectedItemId = id
            setCheckedState(newSelectedItem)

            newSelectedItem.requestFocus()
            newSelectedItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
            newSelectedItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            newSelectedItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }
    }
}
