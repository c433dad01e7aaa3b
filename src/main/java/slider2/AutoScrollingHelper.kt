package slider2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs [action] after [delay]; if [repeatMillis] is positive, keeps running it every
 * [repeatMillis] for as long as the owner's lifecycle scope is active.
 */
fun startCoroutineTimer(
    lifecycleOwner: LifecycleOwner,
    delay: Long = 0,
    repeatMillis: Long = 0,
    action: () -> Unit
): Job = lifecycleOwner.lifecycle.coroutineScope.launch {
    delay(delay)
    if (repeatMillis> 0) {
        // Stops only when the job or lifecycle scope is cancelled, which makes delay throw.
        while (true) {
            action()
            delay(repeatMillis)
        }
    } else {
        action()
    }
}
