/*
 * Supplies the Cast framework's setup. Two notification actions and a target activity go into
 * notification options. These are wrapped in media options, which also name the expanded
 * controller activity. The result is combined with the receiver application id, read from string
 * resources, into the final CastOptions.
 */
package tv.accedo.one.app.cast

import android.content.Context
import com.bloomberg.btva.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Cast feature configurations
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // The index array picks actions from the list above by position, so both play/pause
        // toggling (0) and stop casting (1) are shown in the compact notification.
        val mediaNotificationOptions: NotificationOptions = NotificationOptions.Builder()
            .setActions(listOf(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
            ), intArrayOf(0, 1))
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        val mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(mediaNotificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(context.resources.getString(R.string.chromecast_application_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Null here means only the default Cast session provider is used.
     */
    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider>? = null
}
