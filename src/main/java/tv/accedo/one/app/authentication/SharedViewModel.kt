package tv.accedo.one.app.authentication

import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import tv.accedo.one.app.customview.textinput.OneInputCheckBox
import tv.accedo.one.app.customview.textinput.OneTextInputView

/**
 * A shared ViewModel that acts as a central storage for saved view states.
 */
@HiltViewModel
class SharedViewModel @Inject constructor() : ViewModel() {

    /**
     * A map to store the saved [android.os.Parcelable] states of UI components.
     * The key is the component's key and the value is the state to be restored.
     */
    private val savedStates = mutableMapOf<String, Parcelable>()

    /**
     * Restores the view states for a sequence of views from the internal cache.
     *
     * This function iterates through the provided views and, if a view's key matches
     * a saved state, it restores that state. The cache is cleared afterwards.
     *
     * @param views A sequence of [View] instances whose states should be restored.
     */
    fun restoreViewStates(views: Sequence<View>?) {
        // A null sequence restores nothing but still clears the cache. Views with no saved entry
        // keep their current state.
        views?.forEach { view ->
            when (view) {
                is OneTextInputView -> savedStates[view.key]?.let {
                    view.onRestoreInstanceState(it)
                }

                is OneInputCheckBox -> savedStates[view.key]?.let {
                    view.onRestoreInstanceState(it)
                }
            }
        }
        // After this, a second restore does nothing until saveViewStates runs again.
        savedStates.clear() // Clean up after restoring all states
    }

    /**
     * Saves the view states for a sequence of views to the internal cache.
     *
     * This function iterates through the provided views and saves the states
     * of text inputs and checkboxes under their keys.
     *
     * @param views A sequence of [View] instances whose states should be saved.
     */
    fun saveViewStates(views: Sequence<View>?) {
        // The cache only ever holds the latest save; a null sequence leaves it empty.
        savedStates.clear() // Clear previous states before saving new ones
        views?.forEach { view ->
            val str = when (view) {
                is OneTextInputView -> {
                    Pair(view.key, view.onSaveInstanceState())
                }

                is OneInputCheckBox -> {
                    Pair(view.key, view.onSaveInstanceState())
                }

                else -> {
                    // Views other than text inputs and checkboxes are not stored.
                    return@forEach
                }
            }

            // If two views share a key, the later one in the sequence overwrites the earlier
            // state.
            savedStates[str.first] = str.second
        }
    }
}
