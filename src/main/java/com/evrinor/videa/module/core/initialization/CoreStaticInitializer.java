/*
 * Registers the core module's delegates and bindables with the shared BindableProvider, then sets
 * up the default data binder and each built-in bindable. All of the work happens in a static
 * initializer. It therefore runs once, when the class is first initialized, and no instance is
 * ever needed.
 */
package com.evrinor.videa.module.core.initialization;

import android.os.Build;

import androidx.annotation.Keep;

import com.evrinor.videa.module.core.analytics.providers.builtin.AnalyticsProvider;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.AppBindable;
import com.evrinor.videa.module.core.databinding.bindables.ContentBindable;
import com.evrinor.videa.module.core.databinding.bindables.DeviceBindable;
import com.evrinor.videa.module.core.databinding.bindables.LocaleBindable;
import com.evrinor.videa.module.core.databinding.bindables.NetworkBindable;
import com.evrinor.videa.module.core.databinding.bindables.PlaybackBindable;
import com.evrinor.videa.module.core.databinding.bindables.ScreenBindable;
import com.evrinor.videa.module.core.databinding.bindables.TimeBindable;
import com.evrinor.videa.module.core.databinding.bindables.UserBindable;
import com.evrinor.videa.module.core.delegation.ProviderDelegate;
import com.evrinor.videa.module.core.delegation.StaticInitializer;
import com.evrinor.videa.module.core.delegation.ViewListener;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.helpers.ModuleHelper;
import com.evrinor.videa.module.core.iap.IAPBindable;
import com.evrinor.videa.module.core.videoplayers.controls.PipControls;
import com.evrinor.videa.module.core.videoplayers.controls.PlayerControls;

@Keep
public final class CoreStaticInitializer implements StaticInitializer
{
    // ---
    // METHODS
    // ---
    
    static
    {
        //As soon as this class is loaded, register the core delegates and bindables
        BindableProvider bindableProvider = BindableProvider.getInstance();

        bindableProvider.register(new CoreListener());
        // ModuleHelper is registered as its existing singleton, while CoreListener and the control
        // objects are fresh instances created here.
        bindableProvider.register(ModuleHelper.getInstance());

        AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance();
        // The same AnalyticsProvider singleton is registered twice, once viewed as a
        // ProviderDelegate and once as a ViewListener, so it takes part in both roles.
        bindableProvider.register((ProviderDelegate)analyticsProvider);
        bindableProvider.register((ViewListener)analyticsProvider);

        // Register player/PiP controls
        bindableProvider.register(new PlayerControls());
        
        // Build.VERSION_CODES.N is API level 24. On older devices no PipControls object is created
        // or registered, but PlayerControls above is always registered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            bindableProvider.register(new PipControls());
        }

        //Register the default data binder
        DataBinder.registerDefaults();
        
        //Initialize the Bindables
        AppBindable.initialize();
        // The bindables are set up only after every delegate and the default data binder have been
        // registered, in the fixed sequence below.
        DeviceBindable.initialize();
        UserBindable.initialize();
        ContentBindable.initialize();
        LocaleBindable.initialize();
        IAPBindable.register();

        NetworkBindable.initialize();
        ScreenBindable.initialize();
        TimeBindable.initialize();
        PlaybackBindable.initialize();
    }
}
