/*
 * Forwards only the first of resume, cancel or resumeWith to delegate, using the shared resumed
 * flag. Later calls do nothing, and cancel returns false. All other members go straight to
 * delegate.
 */
package app.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Passes only the first resume or cancel on to [delegate]; later ones are ignored.
 */
open class ResumeOnceContinuation<T> constructor(val delegate: CancellableContinuation<T>) : CancellableContinuation<T> by delegate {

    var resumed = false

    @ExperimentalCoroutinesApi
    override fun resume(value: T, onCancellation: ((cause: Throwable) -> Unit)?) =
        if (!resumed) {
            resumed = true
            delegate.resume(value, onCancellation)
        } else Unit

    override fun cancel(cause: Throwable?): Boolean = if (!resumed) {
        resumed = true
        delegate.cancel(cause)
    } else false

    override fun resumeWith(result: Result<T>) {
        if (!resumed) {
            resumed = true
            delegate.resumeWith(result)
        }
    }
}
