/*
 * Serializable app state; when input omits a field, decoding falls back to ACTIVE and the default
 * message key.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class AppState(
    val status: Status = Status.ACTIVE,
    val keyStatusMessage: String = "app.maintenance.message",
) {
    enum class Status {
        ACTIVE,
        MAINTENANCE
    }
}
