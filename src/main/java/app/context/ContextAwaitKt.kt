package app.context

import android.content.Context
import androidx.activity.contextaware.ContextAware
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * [onContextAvailable] will be executed immediately if the context is available. Otherwise, the coroutine
 * will be suspended until the context is available.
 */
suspend inline fun <R> ContextAware.awaitContextOrSuspend(
    crossinline onContextAvailable: Context.() -> R,
): R {
    var context = peekAvailableContext()
    if (context != null) {
        return context.onContextAvailable()
    }
    return suspendCancellableCoroutine { continuation ->
        val resumer = ContextResumer<R>(continuation) { it.onContextAvailable() }
        addOnContextAvailableListener(resumer)
        // If the wait is cancelled, the listener is removed so it is not left registered and never
        // resumes a cancelled continuation.
        continuation.invokeOnCancellation(ContextCancelHandler(this, resumer))
    }
}
