/*
 * Waits for the app config to load, then subscribes an IAPBindingCallback to that config's
 * IAPProvider. Provider updates then reach the IAPBindingSource held here.
 */
package com.evrinor.videa.module.core.iap;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.config.AppConfig;
import com.evrinor.videa.module.core.config.ConfigLoader;
import com.evrinor.videa.module.core.delegation.ViewListener;

/**
 * Listens for the loaded config to hook the IAP binding source up to the IAPProvider
 */
class IAPBindingListener extends ViewListener.Adapter
{
    //******************************************************************
    // Instance Members
    //******************************************************************
    final IAPBindingSource source;

    //******************************************************************
    // Instance Methods
    //******************************************************************
    IAPBindingListener(final IAPBindingSource source)
    {
        // The source field is package-visible so that the callback can reach it through this
        // listener.
        this.source = source;
    }

    @WorkerThread
    @Override
    public final void onConfigLoaded(@NonNull final Application application, @NonNull final AppConfig config, @NonNull final ConfigLoader.LoadInfo loadInfo)
    {
        // A config without an IAP provider leaves nothing subscribed. The source then receives no
        // update notifications from a provider.
        final IAPProvider provider = config.getIAPProvider();

        if (provider != null)
        {
            provider.addListener(new IAPBindingCallback(this));
        }
    }
}
