/*
 * Renders a boolean form field as a horizontal row: a checkbox followed by a markdown label whose
 * links go through the given navigator. The checked state drives a LiveData validation state,
 * VALID when checked and INVALID otherwise, and is reported as the field's input value under the
 * component key. Focus requests go to the inner checkbox, whose focus changes toggle a highlight
 * on the whole row. The checked flag survives state save and restore through a custom SavedState
 * parcel.
 */
package tv.accedo.one.app.customview.textinput

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.appcompat.widget.AppCompatCheckBox
import com.bloomberg.btva.R
import app.extensions.colorFromString
import app.extensions.dpToPx
import app.extensions.resolveColor
import kotlinx.serialization.json.JsonPrimitive
import markdown.MarkdownTextView
import navigation.ActionNavigator
import tv.accedo.one.core.model.components.AuthDisplayComponent
import app.ui.style.iconStateDrawable
import app.ui.style.FocusUtils
import app.ui.style.applyTextAppearance

@SuppressLint("ViewConstructor")
class OneInputCheckBox(
    context: Context,
    navigationListener: ActionNavigator,
    private val component: AuthDisplayComponent
) :
    LinearLayout(context), OneInput {

    val key = component.key

    /**
     * Starts INVALID; only the checkbox listener changes it, so it tracks the checked flag no
     * matter what isRequired says.
     */
    private val validationState = MutableLiveData(OneInput.ValidationState.INVALID)

    private val checkBox: AppCompatCheckBox
    private val label: MarkdownTextView

    init {
        id = component.key.colorFromString()
        tag = component.key
        orientation = HORIZONTAL
        descendantFocusability = FOCUS_BEFORE_DESCENDANTS
        isFocusable = true
        checkBox = AppCompatCheckBox(context).apply {
            isFocusable = true
            buttonDrawable = context.iconStateDrawable("checkbox")
            setBackgroundColor(Color.TRANSPARENT)
            // Registered before the default is applied at the end of init, so a true default fires
            // this and sets VALID, while a false default leaves the box unchanged, no callback
            // fires, and INVALID stands.
            setOnCheckedChangeListener { buttonView, isChecked ->
                validationState.value =
                    if (isChecked) OneInput.ValidationState.VALID else OneInput.ValidationState.INVALID
            }
            minimumHeight = context.dpToPx(16)
            // Highlights the whole row while the checkbox has focus
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    this@OneInputCheckBox.setBackgroundResource(R.drawable.text_background_focused)
                } else {
                    this@OneInputCheckBox.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        label = MarkdownTextView(context, navigationListener).apply {
            applyTextAppearance(R.style.TextAppearance_Caption1)
            setTextColor(ResourcesCompat.getColor(resources, R.color.pageParagraphForeground, null))
            setMarkdown(component.label)
            setLinkTextColor(resolveColor(R.color.pageLinkForeground))
        }
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        // A missing or non-Boolean default becomes false.
        checkBox.isChecked = component.defaultValue as? Boolean ?: false
    }

    override val validatorLiveData: LiveData<OneInput.ValidationState>
        get() = validationState

    override val isRequired: Boolean
        get() = component.required

    override val inputValue: Pair<String, JsonPrimitive>
        get() = component.key to JsonPrimitive(checkBox.isChecked)

    public override fun onRestoreInstanceState(state: Parcelable?) {
        // Expects the SavedState built by onSaveInstanceState; setting isChecked afterwards runs
        // the checked listener when the value changes, so the validation state follows the
        // restored flag.
        val customState = state as SavedState
        super.onRestoreInstanceState(customState.superState)
        checkBox.isChecked = customState.isChecked
    }

    public override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState(), checkBox.isChecked)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Direction and rect are ignored; focus always goes to the checkbox so that its focus
        // listener applies the row highlight.
        return checkBox.requestFocus()
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // The platform's own search result is handed to FocusUtils together with this row and the
        // focused view, and whatever it returns is used as the next focus target.
        return FocusUtils.resolveNextFocus(this, focused, super.focusSearch(focused, direction), direction)
    }

    class SavedState(private val parcelable: Parcelable?, val isChecked: Boolean) :
        View.BaseSavedState(parcelable) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the superstate first and then the flag as 1 or 0; createFromParcel reads them
         * back in this same order, so both must change together.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parcelable, flags)
            out.writeInt(if (isChecked) 1 else 0)
        }

        companion object {

            /**
             * Android looks up CREATOR as a static field on the class, which JvmField exposes from
             * the companion object.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    val state = source.readParcelable<Parcelable>(
                        SavedState::class.java.classLoader
                    )
                    val isChecked = source.readInt() != 0
                    return SavedState(state, isChecked)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
