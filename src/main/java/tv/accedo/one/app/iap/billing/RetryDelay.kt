/*
 * Suspends for one second on any throwable, then returns true regardless of the error.
 */
package tv.accedo.one.app.iap.billing

import kotlinx.coroutines.delay

internal class RetryDelay : suspend (Throwable) -> Boolean {
    override suspend fun invoke(e: Throwable): Boolean {
        delay(1_000L)
        return true
    }

}
