package app.ui.util

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/**
 * Adds an enabled back callback that lives as long as [owner]'s lifecycle; [onBackPressed] runs
 * on every back press while it is registered.
 */
fun OnBackPressedDispatcher.addBackPressedListener(
    owner: LifecycleOwner,
    onBackPressed: OnBackPressedCallback.() -> Unit
): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    addCallback(owner, callback)
    return callback
}
