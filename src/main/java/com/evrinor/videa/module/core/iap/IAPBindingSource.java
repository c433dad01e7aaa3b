/*
 * Binding source that claims every field matching either IAP pattern and tags it with change
 * flags. Constructing it registers an IAPBindingListener. After the config loads, that listener
 * attaches an IAPBindingCallback, whose updates come back to this source's notifyChanged.
 */
package com.evrinor.videa.module.core.iap;

import android.annotation.SuppressLint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.evrinor.videa.module.core.databinding.factory.SourceFactory;
import com.evrinor.videa.module.core.databinding.sources.PrefixSource;
import com.evrinor.videa.module.core.delegation.BindableProvider;

/**
 * The binding source for iap-related fields
 */
final class IAPBindingSource extends PrefixSource
{
    //******************************************************************
    // Instance Methods
    //******************************************************************
    IAPBindingSource(final String sourcePrefix, final SourceFactory factory, final int priority)
    {
        super(sourcePrefix, factory, priority);

        // Registration happens at construction, so every instance receives config-load events
        // without further setup.
        BindableProvider.getInstance().addListener(new IAPBindingListener(this));
    }

    @SuppressLint("WrongThread")
    @AnyThread
    @Override
    public final boolean matches(@NonNull String field)
    {
        // Delegates to both static matchers, so a field with or without a backtick sku is claimed.
        return IAPBindable.isItemField(field) || IAPBindable.isStateField(field);
    }

    @SuppressLint("WrongThread")
    @Override
    protected final long flags(@NonNull String field)
    {
        // The flags form a bitmask. app.purchases.price gives 1, app.purchases.count gives 2, and
        // a string matching both patterns gives 3.
        long flags = 0;

        // 1 marks an item field, 2 marks a state field
        if (IAPBindable.isItemField(field))
        {
            flags += 1;
        }

        if (IAPBindable.isStateField(field))
        {
            flags += 2;
        }

        return flags;
    }
}
