package tv.accedo.one.app.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bloomberg.btva.R
import app.ui.binding.NoResultBinding
import extensions.dpToPx
import extensions.getDrawableByName
import extensions.getLayoutInflater
import extensions.resolveColor
import app.annotations.d1_2
import app.annotations.f_2
import resources.ModuleR
import app.ui.style.ButtonStyler
import tv.accedo.one.core.model.components.basic.ButtonComponent

class NoResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @f_2 defStyleAttr: Int = 0, @d1_2 defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: NoResultBinding =
        NoResultBinding.inflate(context.getLayoutInflater(), this)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        if (!isInEditMode) {
            setPadding(dpToPx(context, 53), 0, dpToPx(context, 53), 0)

            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(
                    attrs,
                    ModuleR.Styleables.NoResultView,
                    defStyleAttr,
                    defStyleRes
                )
                try {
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
            binding.icon.setImageDrawable(context.getDrawableByName("empty_search_results"))
            ButtonStyler.apply(binding.noResultButton, ButtonComponent.Design.PRIMARY)
        }
    }

    fun setTitle(title: String?) {
        binding.title.text = title
        binding.title.setVisibility(if (title.isNullOrBlank()) GONE else VISIBLE)
    }

    fun setDescription(description: String?) {
        binding.description.text = description
    }

    fun setButtonAction(text: String?, listener: View.OnClickListener? = null) {
        binding.noResultButton.apply {
            this.text = text
            visibility = if (listener != null) VISIBLE else GONE
            setOnClickListener(listener)
        }
    }

    fun setIconDrawable(drawable: Drawable?) {
        binding.icon.setVisibility(if (drawable != null) VISIBLE else GONE)
        binding.icon.setImageDrawable(drawable)
    }
}
