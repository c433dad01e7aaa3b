/*
 * Converts the playback inactivity threshold string into milliseconds, for callers that invoke it
 * as a function.
 */
package tv.accedo.one.core.model.config

internal class DalveNoInactivityThreshold(private val watching: FeatureConfig.Playback.DalveNo) : () -> Long {
    override fun invoke(): Long {
        return try {
            // Trailing 's' characters are stripped, so "30s" becomes 30000; text that still fails
            // to parse yields 0.
            watching.inactivityThreshold.trimEnd('s').toLong() * 1000
        } catch (e: NumberFormatException) {
            0
        }
    }
}
