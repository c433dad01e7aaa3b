package app.extensions

import androidx.lifecycle.LiveData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

fun <Source> LiveData<Source>.debounce(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): LiveData<Source> {
    // Any other unit goes through toMillis, which truncates. For example, 1500 microseconds
    // becomes 1 ms.
    val debounceMsFinal = if (unit == TimeUnit.MILLISECONDS) time else unit.toMillis(time)
    return DebounceLiveData(this, debounceMsFinal)
}

/**
 * Await a single callback.
 *
 * Expects a block in which the callback IS called (no way to verify). The block provides a
 * continuation which wraps the actual continuation, allowing you to call it once.
 *
 * @param T The return type of the callback.
 */
suspend fun <T> awaitCallback(block: (cont: CancellableContinuation<T>) -> Unit) =
        suspendCancellableCoroutine<T> { cont ->
            block(ResumeOnceContinuation(cont))
        }

/**
 * Similar to [awaitCallback], but inlines the [block].
 */
inline suspend fun <T> awaitCallbackInline(crossinline block: (cont: CancellableContinuation<T>) -> Unit): T =
        suspendCancellableCoroutine { cont ->
            block(ResumeOnceContinuation(cont))
        }
