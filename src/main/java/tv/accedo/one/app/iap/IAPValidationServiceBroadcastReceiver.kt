/*
 * Shows a success dialog on the given activity when the IAP validation success broadcast arrives,
 * listening only between ON_RESUME and ON_PAUSE so broadcasts sent while the activity is paused
 * are not received.
 */
package tv.accedo.one.app.iap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class IAPValidationServiceBroadcastReceiver(val activity: AppCompatActivity,
                                            val userAlreadySubscribed: Boolean) : BroadcastReceiver(), LifecycleObserver {

    /**
     * Adding the observer at construction means a lifecycle already past ON_RESUME replays that
     * event at once, so registration starts immediately.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, IntentFilter(IAPValidationService.validationSuccessAction))
    }

    /**
     * The dialog's tag is the SUCCESS state name.
     */
    override fun onReceive(context: Context, intent: Intent) {
        IAPDialogFragment().configure(IAPDialogFragment.State.SUCCESS, userAlreadySubscribed).show(
            activity.supportFragmentManager,
            IAPDialogFragment.State.SUCCESS.name
        )
    }

}
