/*
 * Decides whether playback may continue after a period of inactivity on TV devices. When the
 * feature applies, it asks the user through a dialog. isAllowedToContinue returns true at once
 * when the feature is off, the fragment is in picture-in-picture, or the inactivity threshold has
 * not passed. Otherwise it suspends until one of the dialog's two actions picks true or false.
 * Configuration is read once, at construction.
 */
package tv.accedo.one.app.playback.features

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.extensions.isFragmentInPictureInPictureMode
import app.extensions.isTelevision
import app.playback2.ConfigRepository
import app.dalveno.DalveNoDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import tv.accedo.one.app.OneApplication
import tv.accedo.one.core.model.config.FeatureConfig
import tv.accedo.one.core.plugins.interfaces.VideoPlayer.PlayerListener

@SuppressLint("RestrictedApi")
class DalveNo(
    val configRepository: ConfigRepository,
    val fragment: Fragment,
) : PlayerListener, LifecycleObserver {
    /**
     * Read once; config changes after construction are not seen.
     */
    val properties: FeatureConfig.Playback.DalveNo = configRepository.getConfig().featureConfig.playback.dalveNo

    /**
     * Needs both the config flag and a television device.
     */
    fun isEnabled() = properties.enabled && fragment.context.isTelevision()

    suspend fun isAllowedToContinue(): Boolean {
        if (!isEnabled() || fragment.isFragmentInPictureInPictureMode || !isDalveNoTimeExpired()) {
            // Bypass "Still Watching?" overlay
            return true
        }

        // The caller stays suspended until a dialog action resumes it; a continuation from
        // suspendCoroutine can be resumed only once.
        return suspendCoroutine { cont ->
            val dalveNoDialog = DalveNoDialog.create()

            dalveNoDialog.primaryAction = {
                cont.resume(true)
            }
            dalveNoDialog.secondaryAction = {
                cont.resume(false)
            }
            dalveNoDialog.show(fragment.childFragmentManager, null)
        }
    }

    private fun isDalveNoTimeExpired(): Boolean {
        // If properties are enabled and the feature is enabled for the current device (only TV devices)
        return if (isEnabled()) {
            // Expired if the inactivity threshold has passed since the last recorded activity
            val threshold = properties.inactivityThresholdMillis
            val currentTime = SystemClock.uptimeMillis()
            // Example: lastActiveTime 10000, threshold 5000, now 16000 gives 15000 < 16000, so it
            // is expired. At now 14000 it is not.
            val isExpired = (OneApplication.lastActiveTime + threshold) < currentTime
            // A lastActiveTime of 0 or less means no activity was recorded, and that never counts
            // as expired.
            OneApplication.lastActiveTime > 0 && isExpired
        } else {
            false
        }
    }
}
