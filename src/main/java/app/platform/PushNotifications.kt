/*
 * Declares push-notification control, built by a nested factory from a feature config; setEnabled
 * defaults to doing nothing.
 */
package app.platform

import android.app.Application
import tv.accedo.one.core.model.config.GenericFeatureConfig

interface PushNotifications {
    fun setEnabled(enabled: Boolean) {}

    interface PushNotificationsFactory {
        fun create(
            application: Application,
            pushNotificationConfig: GenericFeatureConfig,
        ): PushNotifications
    }
}
