package compound

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A text menu item of the television top bar: a compound button whose checked state marks the
 * selected item. The optional icon is the button drawable (set by the caller); by default there is
 * none, so only the text shows. Like a radio button, a click checks it but never unchecks it.
 */
class CheckableTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    init {
        buttonDrawable = null
        gravity = Gravity.CENTER
        isFocusable = true
    }
}
