/*
 * Relays broadcasts to OfflineNotificationService: onReceive redirects the received Intent to that
 * service within this app and starts it, keeping the Intent's action and extras. createIntent
 * builds an Intent whose action is the NotificationActions prefix plus a given suffix, limited to
 * this app's package.
 */
package com.evrinor.videa.module.core.offlinedownloads.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.evrinor.commonutilities.Logger;

/**
 * Simple receiver class that forwards any received {@link Intent}s to the {@link OfflineNotificationService}.
 */
public final class OfflineNotificationReceiver extends BroadcastReceiver {
    /**
     * <code>String</code> tag used to identify messages from this class.
     */
    @NonNull
    private static final String TAG = Logger.getClassTag(OfflineNotificationReceiver.class);

    /**
     * Only method we implement -- we just forward the <code>Intent</code> to the
     * relevant service.
     *
     * @param context Context in which the receiver is running.
     * @param intent  Intent being received.
     */
    @UiThread
    @Override
    public final void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
        Logger.debug(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        // Setting the class name makes the same Intent an explicit one aimed at the service in
        // this app.
        intent.setClassName(context, OfflineNotificationService.class.getName());

        try {
            // On newer Android versions startService throws IllegalStateException while the app is
            // in the background. The Intent is then only logged and dropped, not retried.
            context.startService(intent);
        } catch(final IllegalStateException e) {
            Logger.e(TAG, "Failed to start service; we may not be be considered \"active\" by the OS.", e);
        }
    }

    /**
     * Method to construct a <code>Intent</code> that is preconfigured to point to a offline
     * notification <code>BroadcastReceiver</code>.
     *
     * @param context      <code>Context</code> in which the intent is running.
     * @param notification Action suffix appended to the notification action prefix.
     * @return Constructed intent.
     */
    @NonNull
    static Intent createIntent(@NonNull final Context context, @NonNull final String notification) {
        final Intent i = new Intent(NotificationActions.getActionPrefix(context) + notification);
        // Restricting the package keeps the broadcast from being delivered to other apps.
        i.setPackage(context.getPackageName());
        return i;
    }
}
