/*
 * Serializable beacon event carrying an access token and a free-form payload; its string timestamp
 * is parsed once, on first access, into epoch millis through one shared UTC formatter.
 */
package tv.accedo.one.core.model.content

import app.extensions.AnySerializer
import app.extensions.createUtcDateFormat
import java.text.SimpleDateFormat
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
data class BeaconEvent(
    val id: String,
    val timestamp: String,
    val type: String = "content.playback.progress",
    val accessToken: String,
    val payload: Map<String, @Serializable(AnySerializer::class) Any?>
) {
    // Parsed timestamp in epoch millis, 0 when it can't be parsed
    val timestampMillis by lazy {
        try {
            // SimpleDateFormat isn't thread-safe, so every parse locks the shared instance; a null
            // parse result also yields 0.
            synchronized(DATE_FORMAT_TIMESTAMP) { DATE_FORMAT_TIMESTAMP.parse(timestamp) }?.time ?: 0L
        } catch (e: Exception) {
            Logger.d(e)
            0L
        }
    }

    companion object {
        val DATE_FORMAT_TIMESTAMP: SimpleDateFormat by lazy {
            createUtcDateFormat()
        }
    }
}
