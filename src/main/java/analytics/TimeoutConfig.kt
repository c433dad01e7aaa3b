package analytics

/**
 * Milliseconds, so 30_000L is 30 × 1000 ms, or 30 seconds.
 */
object TimeoutConfig {
    /** Default timeout (30 seconds) */
    const val TIMEOUT_MS = 30_000L
}
