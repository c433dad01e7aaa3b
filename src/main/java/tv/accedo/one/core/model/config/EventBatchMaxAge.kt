/*
 * Converts the configured maximum event age string into milliseconds, falling back to fourteen
 * days when it cannot be parsed.
 */
package tv.accedo.one.core.model.config

import java.util.concurrent.TimeUnit

internal class EventBatchMaxAge(private val batch: FeatureConfig.Analytics.EventBatch) : () -> Long {
    override fun invoke(): Long {
        return try {
            // For example, "90s" becomes 90 × 1000 = 90000.
            batch.maxEventAge.trimEnd('s').toLong() * 1000
        } catch (e: NumberFormatException) {
            TimeUnit.DAYS.toMillis(14)
        }
    }
}
