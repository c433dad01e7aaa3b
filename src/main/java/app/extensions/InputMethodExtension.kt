package app.extensions

import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Find a user selected [android.view.inputmethod.InputMethod]
 */
fun InputMethodManager.findDefaultInputMethod(context: Context): InputMethodInfo? {
    // Id of the input method chosen in system settings; if none matches an enabled method, null is
    // returned.
    val tokenId = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
    return enabledInputMethodList.firstOrNull { methodInfo ->
        methodInfo.id == tokenId
    }
}

/**
 * When [InputMethodManager.isFullscreenMode] change from `false` to `true`
 * triggers the given callback
 */
fun InputMethodManager.whenKeyboardEnterFullscreen(lifecycleCoroutineScope: LifecycleCoroutineScope, callback: () -> Unit): Job {
    return lifecycleCoroutineScope.launch {
        // Polls every 10 ms. If the keyboard is already fullscreen the callback runs at once; if
        // it never changes, the loop runs until the scope is cancelled.
        while (!isFullscreenMode) {
            delay(10)
        }
        callback()
    }
}

/**
 * When [InputMethodManager.isFullscreenMode] change from `true` to `false`
 * triggers the given callback
 */
fun InputMethodManager.whenKeyboardExitFullscreen(lifecycleCoroutineScope: LifecycleCoroutineScope, callback: () -> Unit): Job {
  return lifecycleCoroutineScope.launch {
        // Same polling as above with the condition inverted.
        while (isFullscreenMode) {
            delay(10)
        }
        callback()
    }
}
