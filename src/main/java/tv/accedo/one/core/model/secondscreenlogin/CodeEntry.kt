package tv.accedo.one.core.model.secondscreenlogin

import app.extensions.createUtcDateFormat
import java.text.ParseException
import kotlinx.serialization.Serializable

/**
 * The code the user enters on the second screen and when it stops being valid.
 */
@Serializable
data class CodeEntry(
    val code: String = "",
    val expiresAt: String = "",
) {
    /** expiresAt in epoch millis; 0 when absent or unparsable, so such a code counts as expired. */
    val expiresAtTimestamp: Long
        get() = try {
            createUtcDateFormat().parse(expiresAt)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
}
