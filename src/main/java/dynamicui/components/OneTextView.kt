/*
 * Shows a TextComponent's text, styled from its text class and cut with an end ellipsis after
 * maxLines. bind only evaluates the text and color into fields and does not update the view.
 * onAttach copies those cached values into the view, so bind must run before onAttach for new
 * values to appear. The style can also add a fixed dp amount to the measured width.
 */
package dynamicui.components

import android.content.Context
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import app.di.repository.ComponentViewFactory.ComponentLifecycle
import com.bloomberg.btva.R
import app.dynamicui.ViewFactoryUtils
import app.dynamicui.VisibilityDelegate
import app.extensions.dpToPx
import app.extensions.parseColorOrZero
import app.extensions.toTextAppearance
import app.ui.style.applyTextAppearance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.basic.TextComponent

class OneTextView(
    context: Context,
    private val textComponent: TextComponent,
) : AppCompatTextView(context), ComponentLifecycle {

    @ColorInt
    private var textColor = 0
    private var extraWidth: Int = 0
    /**
     * Cached bound value, kept apart from the displayed text until onAttach applies it.
     */
    private var text = ""
    private val textBinder = VisibilityDelegate(this, textComponent)

    init {
        id = generateViewId()
        tag = textComponent.id
        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context,
            textComponent.relativeSizes,
            textComponent.margins,
            textComponent.weight
        )
        this.applyTextAppearance(textComponent.textClass.toTextAppearance())

        maxLines = textComponent.maxLines
        ellipsize = TextUtils.TruncateAt.END

        // Reads an extra width in dp from the same text appearance style and converts it to
        // pixels. Recycling releases the TypedArray after the single read.
        context.obtainStyledAttributes(
            textComponent.textClass.toTextAppearance(),
            R.styleable.TextAppearanceExtras
        ).let { typedArray ->
            extraWidth = context.dpToPx(
                typedArray.getFloat(R.styleable.TextAppearanceExtras_extraWidth, 0f)
            )
            typedArray.recycle()
        }
        gravity = ViewFactoryUtils.toGravity(textComponent.alignment)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a measured width of 100 px with extraWidth 12 px is reported as 112 px, and the
        // height is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // add extra width if needed
        if (extraWidth > 0) setMeasuredDimension(measuredWidth + extraWidth, measuredHeight)
    }

    override fun onAttach() {
        // Applies the values cached by the last bind. Before any bind, these are the empty string
        // and color 0.
        setText(text)
        setTextColor(textColor)
        textBinder.onAttach()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        // The delegate is bound before the slower evaluations below.
        textBinder.bind(bindingContext)
        // Evaluation runs on the Default dispatcher. Only the field is written, so the view is not
        // touched off the main thread.
        text = withContext(Dispatchers.Default) {
            bindingContext.evaluate(textComponent.value)
        }
        textColor = withContext(Dispatchers.Default) {
            bindingContext.evaluate(textComponent.color.colorValue)
                .parseColorOrZero()
        }
    }
}
