/*
 * Forwards IAP provider item updates to the binding source that it reaches through its listener.
 */
package com.evrinor.videa.module.core.iap;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Collection;

/**
 * The callback implementation for the IAPBindingSource to utilise when notifying
 * of changes to sku data
 */
class IAPBindingCallback implements IAPProvider.Listener
{
    //******************************************************************
    // Instance Members
    //******************************************************************
    final IAPBindingListener listener;

    //******************************************************************
    // Instance Methods
    //******************************************************************
    IAPBindingCallback(final IAPBindingListener listener)
    {
        // Holds the listener rather than the source itself, and reads listener.source each time an
        // update arrives.
        this.listener = listener;
    }

    /**
     * Passes only flag 1, the value IAPBindingSource.flags assigns to item fields, together with
     * the updated item and state pairs as given.
     */
    @WorkerThread
    @Override
    public final void onItemsUpdated(@NonNull Collection<Pair<? extends IAPItem, IAPItemState>> purchases)
    {
        // 1 is the item field flag
        listener.source.notifyChanged(1, false, purchases);
    }
}
