package tv.accedo.one.app.customview.textinput

import androidx.lifecycle.LiveData
import kotlinx.serialization.json.JsonPrimitive

/**
 * A form input on the authentication screens (text field, checkbox). The screen enables its
 * submit button while every required input is VALID and sends the inputs' values.
 */
interface OneInput {

    enum class ValidationState {
        EMPTY,
        INVALID,
        VALID,
    }

    val isRequired: Boolean

    /** The form key and the value to send. */
    val inputValue: Pair<String, JsonPrimitive>

    val validatorLiveData: LiveData<ValidationState>
}
