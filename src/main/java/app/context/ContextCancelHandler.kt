package app.context

import androidx.activity.contextaware.ContextAware
import androidx.activity.contextaware.OnContextAvailableListener

/**
 * A utility class to remove a listener when the suspending function awaiting the context is cancelled.
 */
@PublishedApi
internal class ContextCancelHandler(
    private val provider: ContextAware,
    private val listener: OnContextAvailableListener,
) : (Throwable?) -> Unit {
    /**
     * Removal is needed whatever the cancellation cause, so the cause is ignored.
     */
    override fun invoke(cause: Throwable?) {
        provider.removeOnContextAvailableListener(listener)
    }
}
