/*
 * Builds an empty-result screen: a vertical, centered layout inflated from NoResultBinding, with
 * an icon, title, description and button. In init it reads an optional icon, title and description
 * from the NoResultView styleable, tints them all with the page heading color, falls back to a
 * named default icon, and styles the button as primary. Setters later replace the text, icon and
 * button action, hiding the pieces that are empty.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bloomberg.btva.R
import app.ui.binding.NoResultBinding
import app.extensions.dpToPx
import app.extensions.getDrawableByName
import app.extensions.inflater
import app.extensions.resolveColor
import androidx.annotation.StyleRes
import androidx.annotation.AttrRes
import app.ui.style.ButtonStyler
import tv.accedo.one.core.model.components.basic.ButtonComponent

class NoResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: NoResultBinding =
        NoResultBinding.inflate(context.inflater, this)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        if (!isInEditMode) {
            // Adds 53 dp of horizontal padding on both sides and none vertically.
            setPadding(context.dpToPx(53), 0, context.dpToPx(53), 0)

            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.NoResultView,
                    defStyleAttr,
                    defStyleRes
                )
                try {
                    // Styleable indices are 1 for the icon, 2 for the title and 0 for the
                    // description; unset attributes keep the layout's own values.
                    if (typedArray.hasValue(1)) {
                        binding.icon.setImageDrawable(typedArray.getDrawable(1))
                    }
                    if (typedArray.hasValue(2)) {
                        binding.title.text = typedArray.getString(2)
                    }
                    if (typedArray.hasValue(0)) {
                        binding.description.text = typedArray.getString(0)
                    }
                } finally {
                    typedArray.recycle()
                }
            }

            val color = resolveColor(R.color.pageHeadingForeground)
            binding.description.setTextColor(color)
            binding.title.setTextColor(color)
            binding.icon.setColorFilter(
                color
            )
            // The default icon stands only where the XML gave none.
            binding.icon.setImageDrawable(binding.icon.drawable ?: context.getDrawableByName("empty_search_results"))
            ButtonStyler.apply(binding.button, ButtonComponent.Design.PRIMARY)
        }
    }

    fun setTitle(title: String?) {
        binding.title.text = title
        // A blank title such as "  " hides the title rather than leaving an empty gap.
        binding.title.setVisibility(if (title.isNullOrBlank()) GONE else VISIBLE)
    }

    fun setDescription(description: String?) {
        binding.description.text = description
    }

    /**
     * The button shows only when a listener is given; passing text without a listener keeps it
     * hidden.
     */
    fun setButtonAction(text: String?, listener: View.OnClickListener? = null) {
        binding.button.apply {
            this.text = text
            visibility = if (listener != null) VISIBLE else GONE
            setOnClickListener(listener)
        }
    }

    fun setIconDrawable(drawable: Drawable?) {
        // A null drawable hides the icon view instead of leaving an empty slot.
        binding.icon.setVisibility(if (drawable != null) VISIBLE else GONE)
        binding.icon.setImageDrawable(drawable)
    }
}
