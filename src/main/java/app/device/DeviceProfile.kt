package app.device

import android.os.Build
import java.util.Locale

/**
 * What the player needs to know about the device it runs on.
 */
object DeviceProfile {

    /**
     * Models (Build.MODEL, compared case-insensitively) on which a seek issued by the app during
     * server-side ad playback is not honoured, so the app must not jump back to an unplayed ad
     * break. Empty unless configured.
     */
    val seekRestrictedModels: MutableSet<String> = mutableSetOf()

    /**
     * True when this device is one of [seekRestrictedModels].
     */
    fun isSeekRestricted(): Boolean =
        Build.MODEL?.lowercase(Locale.ROOT)?.let { model ->
            seekRestrictedModels.any { it.lowercase(Locale.ROOT) == model }
        } ?: false
}
