/*
 * Holds a second-screen login status as a kotlinx-serializable value, and every field has a
 * default, so keys missing from the input decode to empty entries, pending status and no result.
 */
package tv.accedo.one.core.model.secondscreenlogin

import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.components.AuthResponse

@Serializable
data class SecondScreenStatusResponse(
    val codeEntry: CodeEntry = CodeEntry(),
    val primaryDeviceInfo: PrimaryDeviceInfo = PrimaryDeviceInfo(),
    val status: SecondScreenAuthStatus = SecondScreenAuthStatus.PENDING_SECOND_SCREEN_ACTION,
    val result: SecondScreenResult? = null,
) {
    /**
     * Kotlinx serialization encodes these constants by name, so renaming one changes the expected
     * wire value.
     */
    enum class SecondScreenAuthStatus {
        PENDING_SECOND_SCREEN_ACTION,
        CANCELED,
        EXPIRED,
        FLOW_COMPLETED
    }

    @Serializable
    data class SecondScreenResult(val authDetails: AuthResponse)
}
