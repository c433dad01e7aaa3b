/*
 * Reports the device's Widevine security level by opening MediaDrm for the Widevine scheme UUID
 * and reading its securityLevel property. Any value other than L1, L2 or L3 maps to NONE, and
 * failures on an unsupported scheme or a bad DRM state also return NONE.
 */
package media.drm

import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import timber.log.Timber
import java.util.Locale
import java.util.UUID

/**
 * Utils methods for Widevine.
 */
class WidevineSecurityLevel {

    companion object {

        /** L1. */
        const val LEVEL_L1 = "L1"

        /** L2. */
        const val LEVEL_L2 = "L2"

        /** L3. */
        const val LEVEL_L3 = "L3"

        /** Unsupported. */
        const val LEVEL_NONE = "NONE"

        /**
         * Get Widevine security level.
         *
         * @return L1/L2/L3 security level or NONE in case the security level cannot be determined.
         */
        fun getSecurityLevel(): String {
            val widevineUuid = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")

            return try {
                val mediaDrm = MediaDrm(widevineUuid)
                try {
                    // A missing property becomes empty and case is normalized, so "l3" maps to L3
                    // and an empty value maps to NONE.
                    when (mediaDrm.getPropertyString("securityLevel").orEmpty().uppercase(Locale.ROOT)) {
                        LEVEL_L1 -> LEVEL_L1
                        LEVEL_L2 -> LEVEL_L2
                        LEVEL_L3 -> LEVEL_L3
                        else -> LEVEL_NONE
                    }
                } finally {
                    // The finally block frees MediaDrm on both normal and throwing paths. close()
                    // is used only from API 28 (P); earlier versions use release().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close()
                    } else {
                        @Suppress("DEPRECATION")
                        mediaDrm.release()
                    }
                }
            } catch (e: UnsupportedSchemeException) {
                // This is thrown by the MediaDrm constructor when the device does not support the
                // scheme.
                Timber.e(e, "Getting Widevine security level has failed due unsupported scheme. Returns with LEVEL_NONE.")

                LEVEL_NONE
            } catch (e: MediaDrm.MediaDrmStateException) {
                Timber.e(e, "Getting Widevine security level has failed due unexpected DRM state. Returns with LEVEL_NONE.")

                LEVEL_NONE
            }
        }
    }
}
