/*
 * Base receiver that injects its FireTvCapabilityRequestReceiver subclass on the first onReceive.
 * It gets the singleton component from the context, casts it to FireTvReceiverInjector, and guards
 * the work with double-checked locking on a volatile flag.
 */
package app.di2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import tv.accedo.one.app.FireTvCapabilityRequestReceiver;

public abstract class InjectingBroadcastReceiver extends BroadcastReceiver {
    public final boolean injectionEnabled;

    /**
     * volatile so the unlocked first check sees a true written by another thread.
     */
    public volatile boolean injected = false;
    public final Object injectionLock = new Object();

    public InjectingBroadcastReceiver() {
        this.injectionEnabled = false;
    }

    public void inject(Context context) {
        // Double-checked so members are injected only once per receiver instance.
        if (!injected) {
            synchronized (injectionLock) {
                if (!injected) {
                    FireTvReceiverInjector injector =
                            (FireTvReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                    injector.inject((FireTvCapabilityRequestReceiver) UnsafeCasts.unsafeCast(this));
                    // Set only after inject returns, so a failed injection leaves it false and the
                    // next onReceive tries again.
                    injected = true;
                }
            }
        }
    }

    /**
     * Subclasses must call super.onReceive before using injected fields.
     */
    @CallSuper
    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
