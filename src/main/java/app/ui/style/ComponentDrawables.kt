/*
 * Builds color state lists and drawables for buttons, icons, focus highlights, placeholders and
 * menus from color resources. Most color getters branch on isTelevision: television gets a
 * two-color interaction list, other devices one color faded by opacity, and the button backgrounds
 * pass a theme button config plus two such lists to ShapeUtils. Focus drawables tint a white
 * PaintDrawable with the parallel arrays STATE_SETS and stateColors. The drawable is either a full
 * fill or a bottom strip whose geometry InsetPaintDrawable sets in setBounds.
 */
package app.ui.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import com.bloomberg.btva.R
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import app.extensions.getDrawableByName
import app.extensions.getTheme
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.graphics.ColorAlpha
import app.graphics.drawable.DrawableTints
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.config.Style

/** Same neutral color for the focused and the default state. */
fun Context.uniformColorList(): ColorStateList =
    R.color.neutralColor.let { c -> focusColorList(resolveColor(c), resolveColor(c)) }

/**
 * Builds an icon [StateListDrawable] from base name [iconName]:
 * - Checked → "_state_true" variant
 * - Default & unchecked → "_state_false" variant
 */
fun Context.iconStateDrawable(iconName: String): StateListDrawable {
    // A StateListDrawable uses the first entry whose states all match, so the checked variant is
    // tested before the unchecked one.
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), getDrawableByName(iconName.withStateSuffix(true)))
        addState(
            intArrayOf(-android.R.attr.state_checked),
            getDrawableByName(iconName.withStateSuffix(false))
        )
        addState(StateSet.NOTHING, getDrawableByName(iconName.withStateSuffix(false)))
    }
}

/**
 * Color lists take the first set whose states the view all has, so three-state combinations
 * precede two-state ones, and StateSet.NOTHING, which matches anything, comes last. Each index
 * pairs with the same index of stateColors, so adding or moving a set means changing both arrays.
 */
@JvmField
val STATE_SETS = arrayOf(
    intArrayOf(
        android.R.attr.state_checked,
        android.R.attr.state_focused,
        android.R.attr.state_pressed
    ),
    intArrayOf(android.R.attr.state_checked, android.R.attr.state_pressed),
    intArrayOf(android.R.attr.state_checked, android.R.attr.state_focused),
    intArrayOf(android.R.attr.state_checked),
    intArrayOf(
        android.R.attr.state_selected,
        android.R.attr.state_focused,
        android.R.attr.state_pressed
    ),
    intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed),
    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
    intArrayOf(android.R.attr.state_selected),
    intArrayOf(android.R.attr.state_focused, android.R.attr.state_pressed),
    intArrayOf(android.R.attr.state_focused),
    intArrayOf(android.R.attr.state_pressed),
    StateSet.NOTHING
)

/**
 * Pressed outranks focused, and focused outranks checked or selected, which share colors. Example:
 * a selected, focused, unpressed view fails indexes 0 to 5 and matches index 6, giving
 * focusedColor, while an unfocused checked view matches index 3, giving selectedColor.
 */
internal fun stateColors(defaultColor: Int, focusedColor: Int, pressedColor: Int, selectedColor: Int): IntArray = intArrayOf(
    /* checked + focused + pressed             */ pressedColor,
    /* checked + pressed                       */ pressedColor,
    /* checked + focused                       */ focusedColor,
    /* checked                                 */ selectedColor,
    /* selected + focused + pressed            */ pressedColor,
    /* selected + pressed                      */ pressedColor,
    /* selected + focused                      */ focusedColor,
    /* selected                                */ selectedColor,
    /* focused + pressed                       */ pressedColor,
    /* focused                                 */ focusedColor,
    /* pressed                                 */ pressedColor,
    /* default (no state)                      */ defaultColor
)

/**
 * Paints a strip of height [offset] at the bottom of its bounds, shifted by [insets].
 */
private class InsetPaintDrawable(
    color: Int,
    private val offset: Int,
    private val insets: Rect
) : PaintDrawable(color) {

    // The strip's height is offset minus insets.top, and its bottom sits insets.bottom above the
    // bounds' bottom. Example: bounds 0,0,100,50 with offset 8 and insets 2,1,3,4 become
    // 2,39,97,46, a 7-pixel strip.
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        val newLeft = left + insets.left
        val newTop = bottom - offset - insets.bottom + insets.top
        val newRight = right - insets.right
        val newBottom = bottom - insets.bottom
        super.setBounds(newLeft, newTop, newRight, newBottom)
    }

}

/**
 * With the default empty Rect the strip is exactly offset high on the bottom edge, and the default
 * radius of offset / 2 rounds its short ends fully.
 */
private fun insetPaint(
    @ColorInt fillColor: Int,
    offset: Int,
    cornerRadius: Float = offset / 2f,
    insets: Rect = Rect()
): PaintDrawable {
    return InsetPaintDrawable(fillColor, offset, insets).apply { this.setCornerRadius(cornerRadius) }
}

/** Appends the checked-state suffix to a drawable name. */
internal fun String.withStateSuffix(state: Boolean): String = "${this}_state_${state}"

/** Interacted color when enabled and focused, hovered or pressed; separate colors when disabled. */
private fun interactionColorList(
    @ColorInt default: Int, @ColorInt interacted: Int,
    @ColorInt disabled: Int, @ColorInt disabledInteracted: Int = disabled,
) =
    ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_hovered),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_enabled),
            StateSet.NOTHING,
        ),
        intArrayOf(
            interacted, interacted, interacted,
            disabledInteracted, disabled, default,
        ),
    )

/**
 * Full color by default, 70% opacity when interacted, 30% opacity when disabled.
 */
private fun Context.themeColorList(@ColorRes colorRes: Int) = interactionColorList(
    resolveColor(colorRes),
    resolveColorWithOpacity(colorRes, 0.7f),
    resolveColorWithOpacity(colorRes, 0.3f)
)

/**
 * Neutral color when idle, lowered alpha when disabled, own colors when focused or pressed.
 */
private fun Context.pressableColorList(
    @ColorRes neutralRes: Int,
    @ColorRes focusedRes: Int,
    @ColorRes pressedRes: Int
) =
    ColorStateList(
        arrayOf(
            intArrayOf(
                android.R.attr.state_enabled,
                -android.R.attr.state_focused,
                -android.R.attr.state_pressed
            ),
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
        ),
        intArrayOf(
            resolveColor(neutralRes),
            ColorAlpha.withAlpha(resolveColor(neutralRes), 152),
            ColorAlpha.withAlpha(resolveColor(neutralRes), 102),
            resolveColor(focusedRes),
            resolveColor(pressedRes)
        )
    )

/**
 * takeIf yields this Context only on television, so the safe call picks the two-state list there
 * and otherwise falls back to themeColorList. Every getter below follows this split; here
 * television text uses the default text color when idle and the primary color when interacted.
 */
fun Context.primaryTextColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.defaultTextColor, R.color.primaryColor)
        ?: themeColorList(R.color.primaryColor)

/**
 * Reads the current theme's primary button config on each call.
 */
fun Context.primaryButtonBackground() =
    ShapeUtils.createButtonBackground(
        this,
        ThemeBindings.current.getTheme().button.primary,
        primaryBackgroundColor(),
        primaryTextColor()
    )

/**
 * On television the default background shows when idle and the primary accent when interacted.
 */
fun Context.primaryBackgroundColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.defaultBackgroundColor, R.color.primaryAccentColor)
        ?: themeColorList(R.color.primaryAccentColor)

/**
 * On television muted text shows when idle and the secondary color when interacted.
 */
fun Context.secondaryTextColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.mutedTextColor, R.color.secondaryColor)
        ?: themeColorList(R.color.secondaryColor)

fun Context.tertiaryTextColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.tertiaryColor, R.color.primaryColor)
        ?: themeColorList(R.color.tertiaryColor)

/**
 * The last list passed here is tertiaryTextColor.
 */
fun Context.promoButtonBackground() =
    ShapeUtils.createButtonBackground(
        this,
        ThemeBindings.current.getTheme().button.promo,
        promoBackgroundColor(),
        tertiaryTextColor(),
    )

/**
 * On television the promo color shows when idle and the primary accent when interacted.
 */
fun Context.promoBackgroundColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.promoColor, R.color.primaryAccentColor)
        ?: themeColorList(R.color.promoColor)

fun Context.promoTextColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.promoTextColor, R.color.secondaryColor)
        ?: themeColorList(R.color.promoTextColor)

/**
 * Used as the last list of the secondary button background.
 */
fun Context.secondaryOutlineColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.defaultTextColor, R.color.primaryColor)
        ?: themeColorList(R.color.defaultTextColor)

fun Context.secondaryButtonBackground() =
    ShapeUtils.createButtonBackground(
        this,
        ThemeBindings.current.getTheme().button.secondary,
        secondaryBackgroundColor(),
        secondaryOutlineColor(),
    )

/**
 * On television this is the same pair as primaryBackgroundColor, and elsewhere the default
 * background is faded instead.
 */
fun Context.secondaryBackgroundColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.defaultBackgroundColor, R.color.primaryAccentColor)
        ?: themeColorList(R.color.defaultBackgroundColor)

/**
 * On television it matches secondaryTextColor; elsewhere it fades muted text.
 */
fun Context.secondaryPressedTextColor(): ColorStateList =
    takeIf { isTelevision() }
        ?.twoStateColorList(R.color.mutedTextColor, R.color.secondaryColor)
        ?: themeColorList(R.color.mutedTextColor)


/**
 * Enabled with focus, hover or press gives the pressed color, and disabled with focus gives it at
 * 30% opacity. Any other disabled state gives default at 30%, and every remaining state gives
 * default.
 */
private fun Context.twoStateColorList(
    @ColorRes default: Int, @ColorRes pressed: Int,
): ColorStateList =
    interactionColorList(
        resolveColor(default),
        resolveColor(pressed),
        resolveColorWithOpacity(default, 0.3f),
        resolveColorWithOpacity(pressed, 0.3f),
    )

/**
 * "LINE" draws an inset line at the bottom; any other style fills the whole bounds.
 * The white fill is tinted per state with [STATE_SETS].
 */
private fun Context.buildFocusDrawable(
    focusStyle: String,
    defaultColor: Int,
    focusedColor: Int,
    pressedColor: Int,
    selectedColor: Int,
    insets: Rect = Rect()
): Drawable {
    // Both arrays have twelve entries in the same order, so set i takes color i.
    val colors = ColorStateList(STATE_SETS, stateColors(defaultColor, focusedColor, pressedColor, selectedColor))
    // This is the strip height for the LINE style; the fill style ignores it.
    val offset = dpToPx(4)
    val d = when (focusStyle) {
        "LINE" -> insetPaint(android.graphics.Color.WHITE, offset, insets = insets)
        else -> PaintDrawable(android.graphics.Color.WHITE).apply { setCornerRadius(0f) }
    }
    // The base is white so the tint list alone decides the color shown in each state.
    DrawableTints.setTint(d, colors)
    return d
}


/**
 * [focused] when focused, [default] otherwise.
 */
private fun focusColorList(default: Int, focused: Int): ColorStateList =
    ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_focused), IntArray(0)),
        intArrayOf(focused, default),
    )

/**
 * Resolves through itemView's context, so a holder needs no Context of its own.
 */
@ColorInt
fun RecyclerView.ViewHolder.viewHolderColor(@ColorRes res: Int): Int =
    itemView.context.resolveColor(res)

@ColorInt
fun RecyclerView.ViewHolder.viewHolderColorWithOpacity(
    @ColorRes colorRes: Int,
    @FloatRange(from = 0.0, to = 1.0) opacity: Float,
): Int =
    itemView.context.resolveColorWithOpacity(colorRes, opacity)

/**
 * Drawable to show while content loads.
 */
fun Context.placeholderDrawable() =
    ColorDrawable(resolveColor(R.color.placeholderColor))

/**
 * Builds a [LayerDrawable] from two layers:
 *
 * ```
 * Layer 0  →  focusStyle drawable
 * Layer 1  →  [insetPaint] bottom line tinted per state
 * ```
 */
fun Context.focusLayeredDrawable(focusStyle: String, insets: Rect = Rect()): Drawable {
    // focusRingColor is the focused color for both layers.
    val neutral = resolveColor(R.color.focusRingColor)
    val darkHover = ColorAlpha.withAlpha(neutral, 32)
    // This is the checked or selected color of the base layer: the neutral color at 30% on
    // television, the full focus ring color elsewhere.
    val primary = when {
        this.isTelevision() -> resolveColorWithOpacity(R.color.neutralColor, .3f)
        else -> resolveColor(R.color.focusRingColor)
    }

    val offset = dpToPx(4)
    // A default of 0 is a fully transparent color int, so the bottom line shows only when focused,
    // pressed, checked or selected.
    val stateColor = ColorStateList(
        STATE_SETS, stateColors(0, neutral, darkHover, primary)
    )
    val baseLayer = insetPaint(android.graphics.Color.WHITE, offset, insets = insets)
        .also { DrawableTints.setTint(it, stateColor) }
    // It uses the same focused and pressed colors, but is transparent when idle and when checked
    // or selected. A checked item without focus therefore shows only the bottom line.
    val stateLayer = buildFocusDrawable(focusStyle, 0, neutral, darkHover, 0, insets)

    // LayerDrawable paints later layers on top, so the bottom line covers the focus style layer.
    // With LINE the two layers have identical bounds.
    return LayerDrawable(arrayOf(stateLayer, baseLayer))
}

/**
 * Focus drawable: base color when focused, slightly darkened when pressed,
 * faded stroke color when checked or selected.
 */
fun Context.focusBackground(focusStyle: String, insets: Rect = Rect()): Drawable {

    // It is transparent when idle (0), and checked or selected uses the stroke color at 30%
    // opacity.
    val neutral = resolveColor(R.color.focusBaseColor)

    return buildFocusDrawable(
        focusStyle,
        0,
        neutral,
        ColorAlpha.blend(neutral, 0xFF000000.toInt(), 0.1f),
        resolveColorWithOpacity(R.color.focusStrokeColor, 0.3f),
        insets
    )
}

/**
 * Unfocused text uses the stroke color at 70%, while focused text uses boxFocusColor for BOX and
 * the full stroke color otherwise.
 */
fun Context.focusTextColorList(focusStyle: String) =
    focusColorList(
        resolveColorWithOpacity(R.color.focusStrokeColor, 0.7f),
        when (focusStyle) {
            "BOX" -> resolveColor(R.color.boxFocusColor)
            else -> resolveColor(R.color.focusStrokeColor)
        },
    )

fun Context.menuBackground(menuStyle: Style): Drawable {
    // OPAQUE and any unrecognized value both give a solid menu background. GRADIENT builds a
    // downward gradient from gradientStartColor.
    return when (menuStyle.background) {
        "OPAQUE" -> ColorDrawable(
            resolveColor(R.color.menuBackgroundColor)
        )

        "GRADIENT" -> ShapeUtils.createGradientDrawable(
            GradientProperty(
                GradientDirection.DOWN,
                OneColor(resolveColor(R.color.gradientStartColor)),
            )
        )

        else -> ColorDrawable(
            resolveColor(R.color.menuBackgroundColor)
        )
    }
}
