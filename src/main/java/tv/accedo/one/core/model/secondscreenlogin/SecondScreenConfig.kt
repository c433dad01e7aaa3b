/*
 * Second-screen login settings as nested serializable values; every property has a default, so a
 * key missing from the input decodes to that default.
 */
package tv.accedo.one.core.model.secondscreenlogin

import kotlinx.serialization.Serializable

@Serializable
data class SecondScreenConfig(
    val codeEntry: CodeEntry = CodeEntry(),
    val validation: Validation = Validation(),
    val secondScreen: SecondScreen = SecondScreen(),
) {
    /**
     * The polling interval is in whole seconds and defaults to zero when absent.
     */
    @Serializable
    data class Validation (
        val pollingIntervalSeconds: Int=0,
        val statusUrl: String=""
    )

    @Serializable
    data class SecondScreen (
        val qrCodeUrl: String="",
        val directUrl: String="",
        val url: String=""
    )
}
