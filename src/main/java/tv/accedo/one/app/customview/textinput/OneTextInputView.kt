/*
 * Builds a single form field from an AuthDisplayComponent. Its variant picks the input type, the
 * left icon and the right icon's role as a password toggle or a dropdown indicator, and a "select"
 * variant replaces typing with a single-choice dialog backed by SelectionAdapter. Every text
 * change runs validate(), which applies the component's non-remote regexp and match rules through
 * getValidationError(), publishes EMPTY, INVALID or VALID through validatorLiveData, and shows or
 * clears the error row. Fields in the same parent find each other through findInputView(), so a
 * match rule also re-validates when the other field changes. A global focus listener, registered
 * only while attached, calls refreshStyle() on each focus move, and dispatchKeyEvent and
 * focusSearch steer D-pad focus, while SavedState carries text, error, toggle and focus across
 * recreation.
 */
package tv.accedo.one.app.customview.textinput

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bloomberg.btva.R

import app.ui.binding.TextInputViewBinding

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.json.JsonPrimitive

import logging.Logger

import app.ui.style.FocusUtils
import app.ui.style.hideKeyboard
import app.ui.style.showKeyboard

import app.dynamicui.ViewFactoryUtils

import tv.accedo.one.core.model.components.AuthDisplayComponent

import app.extensions.colorFromString
import app.extensions.dpToPx
import app.extensions.inflater
import app.extensions.hasFireTvFeature
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity

/**
 * - Shows keyboard on click if non-select variant
 * - Shows selection dialog if select variant
 * - Shows or hides password if variant is password
 */
@SuppressLint("ViewConstructor")
class OneTextInputView(
    context: Context,
    val component: AuthDisplayComponent,
) : FrameLayout(context), OneInput, ViewTreeObserver.OnGlobalFocusChangeListener, View.OnClickListener {

    companion object {
        /**
         * Key codes treated as a submit press; dispatchKeyEvent turns them into onClick while the
         * text field has focus, and only when context.hasFireTvFeature() is true.
         */
        val submitKeyCodes = setOf(
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
        )
    }

    /**
     * Inflated with attachToParent true, so the layout's views are already children of this
     * FrameLayout when init runs.
     */
    private val binding = TextInputViewBinding.inflate(context.inflater, this, true)

    /**
     * Last text passed to setInfoText. clearError shows it again instead of hiding the row, so
     * while it is empty, clearing an error hides the row.
     */
    private var infoText: CharSequence = ""
    /**
     * Read by refreshStyle to choose the validation-coloured border over the focus border; set by
     * setError and cleared by clearError.
     */
    private var hasError = false

    /**
     * Starts as EMPTY and is written only in validate(); exposed read-only as validatorLiveData.
     */
    private val validationState = MutableLiveData(OneInput.ValidationState.EMPTY)

    val key: String

    init {
        key = component.key
        // The id is derived from the key with colorFromString, and findInputView derives it the
        // same way, so sibling fields can be looked up by key; the tag set next is the fallback
        // for that lookup.
        id = component.key.colorFromString()
        tag = component.key
        setWillNotDraw(false)
        // Lets this container's drawable state include its children's states, such as focus of the
        // inner text field.
        setAddStatesFromChildren(true)
        setOnClickListener(this)

        // Draws the initial background before any focus or error exists, so this first call gives
        // the inactive look.
        refreshStyle()

        // Tint color is used by multiple views in the layout, so we are resolving it here.
        val tintColor = this.resolveColor(R.color.inputForeground)

        // Load left icon
        binding.leftIcon.let {
            // Keys without a known icon get null from getIconDrawable, and the icon is then
            // removed from layout instead of leaving an empty slot.
            getIconDrawable(component)?.also(it::setImageDrawable) ?: run { it.visibility = View.GONE }
            it.isEnabled = false
        }

        binding.hintText.also {
            it.text = component.label
            it.isEnabled = false
            it.isFocusable = false
        }

        binding.inputText.also {
            // Unfocused text is drawn at 60% opacity of the foreground colour, focused text in the
            // full tint colour.
            it.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_focused),
                    ),
                    intArrayOf(
                        it.resolveColorWithOpacity(R.color.inputForeground, 0.6f),
                        tintColor,
                    ),
                ),
            )

            // "select" uses TYPE_NULL, so the value comes only from the dropdown or dialog; any
            // unknown variant falls to plain text with suggestions turned off.
            it.inputType = when (component.variant) {
                "select" -> InputType.TYPE_NULL
                "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The cursor drawable setter exists only from Android Q, so older versions keep
                // the default cursor; width is 1dp and the -1 height sets no fixed intrinsic
                // height.
                it.textCursorDrawable = GradientDrawable().apply {
                    this.setSize(context.dpToPx(1), -1)
                    setColor(tintColor)
                }
            }
        }

        // Load right icon
        // If variant is password, shows eye icon by default to allow users to show or hide password.
        // If variant is select, shows the dropdown indicator icon.
        if (component.variant == "password") {
            binding.rightIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.selector_password_toggle,
                ).tintDrawable(),
            )
        } else if (component.variant == "select") {
            val values = component.values
            // The adapter also stores the chosen position and key; inputValue reads the key from
            // it, so the submitted value stays an empty string until an item is picked.
            val selectionAdapter = SelectionAdapter(context, values)
            binding.inputText.also {
                it.setAdapter(selectionAdapter)
                // Touch does not focus the field directly; the click goes to onClick, which opens
                // the selection dialog.
                it.isFocusableInTouchMode = false
                it.isCursorVisible = false
                it.setOnClickListener(this)
                // Also invoked by showSelectionDialog with a null parent. Example: picking index 2
                // stores selectedPosition 2 and the key of values[2], then displays
                // values[2].value; that setText triggers onTextChanged and so validate() on the
                // shown label, while the key is what gets submitted.
                it.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                    // Save index and key of selected value from dropdown items.
                    selectionAdapter.selectedPosition = i
                    selectionAdapter.selectedKey = component.values[i].key
                    binding.inputText.setText(component.values[i].value)
                }
            }
            binding.rightIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.dropdown_fill,
                ).tintDrawable(),
            )
            // Drops focus when the dropdown closes, so the global focus listener restyles the
            // field as inactive.
            binding.inputText.setOnDismissListener {
                binding.inputText.clearFocus()
            }
        } else {
            // Other variants have no right icon, which also disables the D-pad-right jump in
            // dispatchKeyEvent, since that checks the icon's visibility.
            binding.rightIcon.visibility = GONE
        }

        binding.leftIcon.let {
            it.isEnabled = false
            it.isFocusable = false
        }
        binding.rightIcon.let {
            it.isEnabled = true
            it.isFocusable = true
            // The ripple is recoloured with the foreground colour only when the loaded drawable is
            // a RippleDrawable; any other drawable is used as loaded.
            it.background = ContextCompat.getDrawable(
                context,
                R.drawable.selector_ripple_password,
            ).also { drawable ->
                (drawable as? RippleDrawable)?.setColor(
                    ColorStateList.valueOf(this.resolveColor(R.color.inputForeground)))
            }
        }

        binding.inputText.also {
            // Focus moves the label only while the field is empty, since with text present the
            // label already sits in its end position. Example: focusing an empty field transitions
            // to end, leaving it still empty transitions back to start.
            it.setOnFocusChangeListener { _, hasFocus ->
                binding.leftIcon.isEnabled = hasFocus

                // Checks if input doesn't have a value, do this to ensure the label doesn't
                // become enlarged on state change
                if (binding.inputText.getTrimmedText().isEmpty()) {
                    if (hasFocus) {
                        binding.motionLayout.transitionToEnd()
                    } else {
                        binding.motionLayout.transitionToStart()
                    }
                } else if (!hasFocus &&
                    binding.inputText.getTrimmedText().isNotEmpty() &&
                    getValidationError() == null
                ) {
                    // Leaving a filled, valid field hides any error set earlier, for example one
                    // shown through showError.
                    clearError()
                }
            }

            // Any editor action, such as Done, moves focus to this container and hides the
            // keyboard; returning true stops the default action from also running.
            it.setOnEditorActionListener { view, _, _ ->
                // Handle editor actions such as 'Done'.
                requestFocus()
                view.hideKeyboard()
                return@setOnEditorActionListener true
            }

            it.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // Only unfocused changes move the label here, such as the default value, a
                        // dialog selection or a restore; focused changes are handled by the focus
                        // listener.
                        if (!binding.inputText.hasFocus()) {
                            if (s.isEmpty()) {
                                binding.motionLayout.transitionToStart()
                            } else {
                                binding.motionLayout.transitionToEnd()
                            }
                        }
                        // Runs on every change, so validatorLiveData and the error row follow each
                        // keystroke.
                        validate()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                },
            )
        }

        // If we have a match validation, find the validated field and see if we can listen to a
        // text change event to re-validate both fields.
        post {
            // Posted so it runs after this view is in its parent, since findInputView needs the
            // parent to find the other field. Only the first rule with a match key is wired, and
            // the watcher it adds to the other field calls this view's validate().
            component.validations.find {
                it.match.isNotEmpty()
            }?.match?.also { validationMatch ->
                findInputView(validationMatch)?.binding?.inputText?.addTextChangedListener(
                    InputTextWatcher(this),
                )
            }
        }

        // Do not show the error text field by default
        binding.infoText.visibility = View.GONE

        // toggle flips the icon's checked state, which onSaveInstanceState records as
        // isEndIconChecked.
        binding.rightIcon.setOnClickListener {
            binding.rightIcon.toggle()
            if (component.variant == "password") {
                // The caret position is read before the transformation method is swapped and set
                // back afterwards, so it stays in place; a negative value is skipped.
                binding.inputText.selectionEnd.let { pos ->
                    binding.inputText.transformationMethod = if (isPasswordVisible()) {
                        HideReturnsTransformationMethod.getInstance()
                    } else {
                        PasswordTransformationMethod.getInstance()
                    }
                    if (pos >= 0) {
                        binding.inputText.setSelection(pos)
                    }
                }
            }
        }

        // For an empty password field, D-pad focus landing on the eye icon is passed on to the
        // text field, so typing comes before toggling.
        binding.rightIcon.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus &&
                !binding.inputText.hasFocus() &&
                component.variant == "password" &&
                binding.inputText.getTrimmedText().isEmpty()
            ) {
                binding.inputText.requestFocus()
            }
        }

        // Load default value if set
        val defaultValue = component.defaultValue as? String
        // Only a non-empty String default is applied; other types and empty strings are ignored.
        // setText runs onTextChanged, so the label moves to its end state and validate() runs at
        // once.
        if (defaultValue != null && defaultValue.isNotEmpty()) {
            binding.inputText.setText(defaultValue)
        }
    }

    /**
     * Gets the validation error by applying all validations for the view's text value.
     *
     * @return Returns the first validation error, or `null` if all validations pass.
     */
    private fun getValidationError(): String? {
        // Trimmed, so leading and trailing spaces count toward neither the regex check nor the
        // match comparison.
        val input = binding.inputText.getTrimmedText().toString()
        // Loop over validations and fail on the first error. Remote validations are skipped.
        component.validations.forEach { validation ->
            if (!validation.remote) {
                // Regex.matches needs the whole input to match, not just a part. Example: pattern
                // [0-9]+ fails for "12a", so that rule's message is returned.
                if (validation.regexp.isNotEmpty() && !Regex(validation.regexp).matches(input)) {
                    // Failed validation, so stop validating.
                    return validation.message
                }
                // The other field is looked up by key among this view's siblings; if it cannot be
                // found, the rule passes. Example: "abc" here and " abc " there trim to equal
                // values and pass.
                if (validation.match.isNotEmpty()) {
                    val match = findInputView(validation.match)?.binding?.inputText?.getTrimmedText()
                        ?.toString()
                    if (match != null && input != match) {
                        Logger.debug(
                            "Match validation failed, returning ${validation.message}.",
                        )
                        return validation.message
                    }
                }
            }
        }
        return null
    }

    /**
     * Looks up first by the id derived from the name, then by tag; returns null with no ViewGroup
     * parent or when the found view is not a OneTextInputView.
     */
    private fun findInputView(name: String): OneTextInputView? {
        val viewGroup = parent as? ViewGroup ?: return null
        return (viewGroup.findViewById<View>(name.colorFromString()) ?: viewGroup.findViewWithTag<View>(name))
            ?.let { it as? OneTextInputView }
    }

    private fun getIconDrawable(component: AuthDisplayComponent): Drawable? {
        // Variant is checked before key, and keys are compared ignoring case, so "Zip" and "ZIP"
        // both get the city icon; the else branch returns null from the whole function.
        val iconName = when {
            component.variant == "email" -> "envelope_fill"
            component.variant == "password" -> "lock_fill"
            component.key.equals("name", true) || component.key.equals("gender", true) -> "avatar_fill"
            component.key.equals("zip", true) || component.key.equals("occupation", true) -> "city_fill"
            component.key.equals("country", true) -> "globe_fill"
            else -> return null
        }
        return ViewFactoryUtils.loadIcon(context, iconName)
    }

    /**
     * Call this method to show an error alert message to the user.
     *
     * @param errorText Message to set in the alert.
     * @param focus Whether to focus on the field for input.
     */
    fun showError(errorText: CharSequence, focus: Boolean = true) = setError(errorText, focus)

    /**
     * Sets hasError before refreshStyle so the border takes the validation colour, then gives the
     * info row the alert icon, the message and VISIBLE.
     */
    private fun setError(errorText: CharSequence, focus: Boolean = true) {
        hasError = true
        refreshStyle()
        binding.infoText.also {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.input_alert,
                0,
                0,
                0,
            )
            it.text = errorText
            it.visibility = View.VISIBLE
        }
        // Visibility is also written into every MotionLayout constraint set, since those sets
        // carry child visibility and would undo the change on the next transition.
        binding.motionLayout.constraintSetIds.forEach {
            binding.motionLayout.getConstraintSet(it).apply {
                setVisibility(binding.infoText.id, View.VISIBLE)
            }
        }
        // Focus is requested in a posted call, after the current layout and input handling finish;
        // validate() passes false, so typing is not interrupted.
        if (focus) {
            post {
                binding.inputText.requestFocus()
            }
        }
    }

    /**
     * Shows the stored info text again if there is one, otherwise hides the row both in the view
     * and in every constraint set.
     */
    private fun clearError() {
        // Hide the error text, or show the info text instead if one is set.
        if (infoText.isNotEmpty()) {
            setInfoText(infoText)
        } else {
            binding.infoText.visibility = View.GONE
            binding.motionLayout.constraintSetIds.forEach {
                binding.motionLayout.getConstraintSet(it).apply {
                    setVisibility(binding.infoText.id, View.GONE)
                }
            }
        }
        hasError = false
        refreshStyle()
        invalidate()
    }

    /**
     * Stores the text so clearError can show it again, and removes the alert icon that setError
     * adds.
     */
    private fun setInfoText(iText: CharSequence) {
        infoText = iText
        binding.infoText.also {
            it.text = iText
            it.visibility = View.VISIBLE
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        binding.infoText.visibility = View.VISIBLE
    }

    /**
     * Builds the dialog from the component's display values, with selectedPosition -1 opening it
     * with nothing checked. A choice goes through the same item click listener as the dropdown, so
     * both paths store the selection the same way, then the dialog closes; cancelling by back or
     * an outside tap changes nothing.
     */
    private fun AutoCompleteTextView.showSelectionDialog() {
        val adapter = this.adapter as SelectionAdapter
        val items = component.values.map(AuthDisplayComponent.Value::value)
        AlertDialog.Builder(context)
            .apply {
                setSingleChoiceItems(items.toTypedArray(), adapter.selectedPosition) { dialog, which ->
                    onItemClickListener.onItemClick(null, this@showSelectionDialog, which, 0)

                    dialog.dismiss()
                }
                setCancelable(true)
            }.show().setCanceledOnTouchOutside(true)
    }

    private fun Drawable?.tintDrawable(): Drawable? {
        if (this == null) {
            return null
        }
        // Wrapped and mutated so the tint applies to this instance only, not to other users of the
        // same resource.
        val wrappedDrawable = DrawableCompat.wrap(this).mutate()

        // Full foreground colour when enabled, 60% opacity when disabled.
        DrawableCompat.setTintList(
            wrappedDrawable,
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                ),
                intArrayOf(
                    this@OneTextInputView.resolveColor(R.color.inputForeground),
                    this@OneTextInputView.resolveColorWithOpacity(R.color.inputForeground, 0.6f),
                ),
            ),
        )
        return wrappedDrawable
    }

    // Call this method to update the text input style
    private fun refreshStyle() {
        // Active when focus is on this container, the text field or the right icon.
        val isActive = hasFocus() || binding.inputText.hasFocus() || binding.rightIcon.hasFocus()

        // A new background is built on each call; the fill colour and 8dp corners stay fixed and
        // only the border changes with state.
        binding.backgroundView.also { backgroundView ->
            backgroundView.background = GradientDrawable().apply {
                setColor(this@OneTextInputView.resolveColor(R.color.inputBackground))
                cornerRadius = context.dpToPx(8).toFloat()

                // Error wins over focus: the 3dp border takes the validation colour, and the hint
                // and icon colours stay as the last non-error call left them.
                if (hasError) {
                    setStroke(
                        context.dpToPx(3),
                        this@OneTextInputView.resolveColor(R.color.inputValidation),
                    )
                } else {
                    if (isActive) {
                        setStroke(
                            context.dpToPx(3),
                            this@OneTextInputView.resolveColor(R.color.pageHighlightForeground),
                        )
                        binding.hintText.setTextColor(
                            this@OneTextInputView.resolveColor(
                                R.color.inputForeground,
                            ),
                        )
                        binding.leftIcon.setColorFilter(
                            this@OneTextInputView.resolveColor(
                                R.color.inputForeground,
                            ),
                        )
                        binding.rightIcon.setColorFilter(
                            this@OneTextInputView.resolveColor(
                                R.color.inputForeground,
                            ),
                        )
                    } else {
                        // Inactive look: left icon at 40% opacity with SRC_IN, hint and right icon
                        // at 60%.
                        binding.leftIcon.setColorFilter(
                            this@OneTextInputView.resolveColorWithOpacity(
                                R.color.inputForeground,
                                0.4f,
                            ),
                            PorterDuff.Mode.SRC_IN,
                        )
                        binding.hintText.setTextColor(
                            this@OneTextInputView.resolveColorWithOpacity(
                                R.color.inputForeground,
                                0.6f,
                            ),
                        )
                        binding.rightIcon.setColorFilter(
                            this@OneTextInputView.resolveColorWithOpacity(
                                R.color.inputForeground,
                                0.6f,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Empty input gives EMPTY and leaves any error already shown as it is. Non-empty input shows
     * the first failing message without taking focus and gives INVALID, or clears the error and
     * gives VALID.
     */
    private fun validate() {
        validationState.value =
            if (binding.inputText.getTrimmedText().isEmpty()) {
                // If input value is empty, we won't show any validation.
                OneInput.ValidationState.EMPTY
            } else {
                // Non-empty input value: show the first validation error, if any.
                getValidationError()?.let {
                    setError(it, false)
                    OneInput.ValidationState.INVALID
                } ?: run {
                    // All validations passed, so clear any shown error.
                    clearError()
                    OneInput.ValidationState.VALID
                }
            }
    }

    /**
     * Password and email fields count as required whatever component.required says.
     */
    override val isRequired: Boolean
        get() = component.variant == "password" ||
            component.variant == "email" ||
            component.required

    /**
     * Pairs the component key with the value to submit: for "select" the stored key of the chosen
     * item, not its shown label; for other variants the trimmed text.
     */
    override val inputValue: Pair<String, JsonPrimitive>
        get() = component.key to JsonPrimitive(
            when (component.variant) {
                "select" -> {
                    ((binding.inputText.adapter) as SelectionAdapter).selectedKeyValue
                }
                else -> {
                    binding.inputText.getTrimmedText().toString()
                }
            },
        )

    override val validatorLiveData: LiveData<OneInput.ValidationState> get() = validationState

    /**
     * A null Editable counts as empty.
     */
    private fun EditText.getTrimmedText(): CharSequence = text?.trim() ?: ""

    private fun isPasswordVisible() = binding.inputText.transformationMethod is PasswordTransformationMethod

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added here and removed in onDetachedFromWindow, so the listener is only registered while
        // the view is attached.
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    /**
     * Handles clicks on the container and, for "select", on the text field itself.
     */
    override fun onClick(v: View?) {
        when (component.variant) {
            "select" -> {
                binding.inputText.showSelectionDialog()
            }
            else -> {
                binding.inputText.requestFocus()
                binding.inputText.showKeyboard()
            }
        }
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Any focus move in the window restyles this field, which is how the border follows focus
     * entering or leaving it.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        refreshStyle()
    }

    public override fun onRestoreInstanceState(state: Parcelable) {
        // The cast throws if a state of another type is passed in.
        state as SavedState
        super.onRestoreInstanceState(state.superState)

        // setText runs onTextChanged and validate(); the label position is then set from the
        // restored text.
        binding.inputText.setText(state.enteredInput)

        if (state.enteredInput.isEmpty()) {
            binding.motionLayout.transitionToStart()
        } else {
            binding.motionLayout.transitionToEnd()
        }

        if (state.error != null) {
            // A restored error also requests focus on the field, since setError is called with its
            // default focus value.
            setError(state.error)
        }

        if (state.isEndIconChecked) {
            // The posted performClick replays the toggle through the icon's click listener, so a
            // revealed password is revealed again; jumpDrawablesToCurrentState skips the state
            // animation.
            binding.rightIcon.post {
                binding.rightIcon.performClick()
                binding.rightIcon.jumpDrawablesToCurrentState()
            }
        }

        // The caret is placed at the end of the restored text before the field takes focus.
        if (state.isFocused) {
            binding.inputText.post {
                binding.inputText.setSelection(state.enteredInput.length)
                binding.inputText.requestFocus()
            }
        }
    }

    public override fun onSaveInstanceState(): Parcelable {
        // An error is saved only while hasError is set, so plain info text is never restored as an
        // error.
        return SavedState(
            parentState = super.onSaveInstanceState(),
            enteredInput = binding.inputText.text ?: "",
            error = if (binding.infoText.text != null && hasError) binding.infoText.text else null,
            isEndIconChecked = binding.rightIcon.isChecked,
            isFocused = binding.inputText.isFocused,
        )
    }

    /**
     * Only key-down events are handled: D-pad right moves from the text field to a visible right
     * icon and D-pad left moves back, both consuming the event.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (binding.inputText.hasFocus() && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (binding.rightIcon.visibility == View.VISIBLE) {
                    binding.rightIcon.requestFocus()
                    return true
                }
            }
            if (binding.rightIcon.hasFocus() && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                binding.inputText.requestFocus()
                return true
            }
            // While editing the text input, check if select or dpad center is pressed, then perform click
            if (context.hasFireTvFeature() && binding.inputText.hasFocus() && submitKeyCodes.contains(event.keyCode)) {
                // Submit keys while editing act as a click, opening the dialog or the keyboard by
                // variant.
                this.onClick(this)
                // Consume the key event.
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Forward and backward moves search down and up from this whole view across the root, falling
     * back to the default result. Left and right moves stay inside this view: when the default
     * target lies outside, the focused view is returned, so focus stays put.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextFocus = super.focusSearch(focused, direction)
        return when (direction) {
            View.FOCUS_BACKWARD -> {
                val focusFinder = FocusFinder.getInstance()
                focusFinder.findNextFocus(rootView as ViewGroup, this, FOCUS_UP)
                    ?: nextFocus
            }
            View.FOCUS_FORWARD -> {
                val focusFinder = FocusFinder.getInstance()
                focusFinder.findNextFocus(rootView as ViewGroup, this, FOCUS_DOWN)
                    ?: nextFocus
            }
            View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                if (FocusUtils.isDescendantOf(nextFocus, this)) {
                    nextFocus
                } else {
                    focused
                }
            }
            else -> nextFocus
        }
    }

    /**
     * Attached to the other field of a match rule; each change there re-runs this view's
     * validate(), so the match result follows both fields.
     */
    private class InputTextWatcher(
        private val view: OneTextInputView,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            view.validate()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Adapter for the select dropdown; it also holds the chosen position and key, which the dialog
     * and inputValue read.
     */
    private class SelectionAdapter(
        context: Context,
        objects: List<AuthDisplayComponent.Value>,
    ) : ArrayAdapter<AuthDisplayComponent.Value>(context, R.layout.dropdown_input_selection_item, objects) {

        init {
            // Initialises the adapter's filter.
            filter.filter(null)
        }

        /**
         * -1 means nothing chosen yet; passed to the dialog as its checked item.
         */
        var selectedPosition = -1
        var selectedKey: String = ""
        val selectedKeyValue: String
            get() = selectedKey

        /**
         * A recycled TextView is reused as it is; only newly inflated rows get the input
         * foreground and background colours.
         */
        private fun createItemView(convertView: View?, parent: ViewGroup): TextView {
            return if (convertView is TextView) convertView else {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.dropdown_input_selection_item, parent, false) as TextView

                view.also { textView ->
                    textView.setTextColor(textView.resolveColor(R.color.inputForeground))
                    textView.setBackgroundColor(textView.resolveColor(R.color.inputBackground))
                }
            }
        }

        /**
         * A null item shows no text.
         */
        private fun TextView.bindItemText(item: AuthDisplayComponent.Value?): View {
            text = item?.value
            return this
        }

        /**
         * Dropdown rows and the closed view are bound the same way.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(convertView, parent).bindItemText(getItem(position))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(convertView, parent).bindItemText(getItem(position))
        }
    }

    /**
     * Holds the entered text, a shown error, the right icon's checked state and text focus across
     * recreation; parentState is handed on to BaseSavedState.
     */
    @Parcelize
    class SavedState(
        val parentState: Parcelable?,
        val enteredInput: CharSequence,
        val error: CharSequence?,
        val isEndIconChecked: Boolean,
        val isFocused: Boolean,
    ) : View.BaseSavedState(parentState), Parcelable
}
