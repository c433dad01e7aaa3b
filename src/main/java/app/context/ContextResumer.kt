package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import kotlin.coroutines.Continuation

/**
 * An utility class implementing [OnContextAvailableListener] to be passed to suspending functions that
 * wait for the context to be available.
 */
@PublishedApi
internal class ContextResumer<R>(
    private val continuation: Continuation<R>,
    private val block: (Context) -> R,
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        // Exceptions from the block are captured here so they are rethrown in the awaiting
        // coroutine, not in the listener callback.
        val result = runCatching { block.invoke(context) }
        continuation.resumeWith(result)
    }
}
