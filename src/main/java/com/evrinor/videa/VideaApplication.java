/*
 * Bootstraps the app process in two phases: a static setup step fills AppConfig, configures
 * logging and force-loads the registered initializer classes so their static blocks run, and then
 * onCreate wires the shared helpers to the application context in a fixed order. On Lollipop and
 * later the static setup runs when this class is loaded. Older releases run it from
 * attachBaseContext after MultiDex is installed, so on every release it is done before onCreate.
 * Low-memory and trim callbacks are passed on to the shared MemoryManager.
 */
package com.evrinor.videa;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.multidex.MultiDex;

import com.bloomberg.btva.R;
import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.networking.RequestBatch;
import com.evrinor.videa.module.core.config.ConfigInitializer;
import com.evrinor.videa.module.core.databinding.bindables.BindableRulesRegistry;
import com.evrinor.videa.module.core.databinding.bindables.ComponentBindablesRegistrar;
import com.evrinor.videa.module.core.databinding.bindables.CoreBindablesRegistrar;
import com.evrinor.videa.module.core.databinding.bindables.LayoutBindablesRegistrar;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.startup.initializers.ModuleInitializer;
import com.evrinor.videa.module.core.startup.initializers.ServiceInitializer;
import com.evrinor.videa.module.core.helpers.images.ImageLoader;
import com.evrinor.videa.module.core.helpers.ContentManager;
import com.evrinor.videa.module.core.helpers.ContextInitializer;
import com.evrinor.videa.module.core.helpers.MemoryManager;
import com.evrinor.videa.module.core.helpers.SessionManager;
import com.evrinor.videa.module.core.notifications.NotificationStyle;

/**
 * Platform's implementation of the Android {@link Application} class, used to
 * initialize the libraries and helpers needed by the client application.
 */
public final class VideaApplication extends Application
{
    @NonNull
    private static final String logTag = Logger.getTag(VideaApplication.class);

    static
    {
        //On Lollipop and up the libraries are initialized when this class is loaded;
        //older SDKs do it in attachBaseContext().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            initializeLibraries();
        }
    }

    @SuppressLint("ResourceType")
    @MainThread
    private static void initializeLibraries()
    {
        // AppConfig must be filled first, because the next line reads its loggingConfig and the
        // initializers loaded below may read it too; the positional literals are passed unchanged.
        com.evrinor.videa.module.core.AppConfig.initialize(
            R.string.app_name,
            R.drawable.ic_launcher,
            false,
            "com.bloomberg.btva",
            "com-bloomberg-bloomberg",
            "release",
            "bloomberg",
            508,
            508,
            "2.3",
            false,
            false,
            false,
            false,
            false,
            "2ba81de27",
            "",
            "",
            "",
            "",
            "",
            "https://client-api.studio.one.accedo.tv/api/v1/clientapp/accounts/bloomberg/apps/APP_ID_PLACEHOLDER/published",
            new NotificationStyle(R.drawable.ic_launcher, R.drawable.ic_tv_dark)
        );

        // Logging is configured before any initializer class is loaded, so their static blocks
        // already log with this configuration.
        Logger.configure(com.evrinor.videa.module.core.AppConfig.loggingConfig);

        //Trigger the static initialization that takes place in the core initializer class.
        try
        {
            // Class.forName with initialize set to true forces the class's static block to run,
            // which merely referencing the Class object would not do. A failure here is rethrown
            // and aborts startup.
            Class.forName(InitializerRegistry.coreInitializer.getName(),
                    true,
                    InitializerRegistry.coreInitializer.getClassLoader());
        }
        catch(ClassNotFoundException cnfe)
        {
            Logger.error(logTag, "Could not locate core static initializer: " + InitializerRegistry.coreInitializer.getSimpleName());

            //Without the core initializer being loaded, we can't proceed with the application.
            throw new RuntimeException("Cannot start without core library", cnfe);
        }

        //Trigger the static initialization that takes place in all dependency initializers.
        for(Class<?> clazz : InitializerRegistry.initializerClasses)
        {
            try
            {
                // Unlike the core initializer, a missing class here is only logged, and the loop
                // goes on to the remaining classes.
                Class.forName(clazz.getName(), true, clazz.getClassLoader());
            }
            catch(ClassNotFoundException cnfe)
            {
                Logger.error(logTag, "Could not locate static initializer for class: " + clazz.getSimpleName());
            }
        }

        //Optional dependencies: a missing one is only logged.
        for(String dependency : InitializerRegistry.dependencyNames)
        {
            try
            {
                // The dependencies are given only as names, so they are resolved through this
                // class's loader, and their absence counts as a normal case.
                Class.forName(dependency, true, VideaApplication.class.getClassLoader());
                Logger.debug(logTag, "Dependency " + dependency + " loaded!");
            }
            catch(ClassNotFoundException cnfe)
            {
                Logger.info(logTag, "Dependency " + dependency + " not loaded");
            }
        }

        //At this point, we're done with our custom static initialization.
        BindableProvider.getInstance().completeStaticInitialization();
    }

    @Override
    @UiThread
    protected final void attachBaseContext(@NonNull Context base)
    {
        // The base context has to be attached first, because MultiDex.install needs this
        // application's context.
        super.attachBaseContext(base);

        //Add multi-dex support.
        MultiDex.install(this);

        // On these releases the libraries' classes may live in secondary dex files, so
        // initialization has to wait until MultiDex has been installed on the line above.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            //On previous SDKs the static block does not initialize the libraries, so do it here.
            initializeLibraries();
        }
    }

    @Override
    @CallSuper
    @UiThread
    public final void onCreate()
    {
        super.onCreate();

        //Initialize the device utilities helper class.
        DeviceUtils.initialize(this);

        // The launcher activity class is handed to ContextInitializer together with the
        // application context.
        ContextInitializer.initialize(this, Activities.Launcher.class);

        // Modules are initialized before services, and both are initialized before the session,
        // network and memory helpers.
        ModuleInitializer.getInstance().initialize(this);
        ServiceInitializer.getInstance().initialize(this);

        SessionManager.initialize(this);

        RequestBatch.initialize(this);

        MemoryManager mm = MemoryManager.getInstance();
        // The manager is initialized before ImageLoader receives it, so image loading never sees
        // an uninitialized instance.
        mm.initialize(this);
        //Configure the image loading utility with the memory manager instance.
        ImageLoader.setMemoryManager(mm);

        //Call into each of our bindable registrars.
        CoreBindablesRegistrar.getInstance().register(this);
        // The registrars run in the order core, component, layout.
        ComponentBindablesRegistrar.getInstance().register(this);
        LayoutBindablesRegistrar.getInstance().register(this);

        // ContentManager is initialized after the registrars have run and before the bindable
        // rules are loaded.
        ContentManager.getInstance().initialize(this);

        //Bindable rules are loaded after all the registrars above have run.
        BindableRulesRegistry.getInstance().loadRules();

        // Configuration loading starts only after the rules are in place.
        ConfigInitializer.initialize(this);

        // BindableProvider is notified last, after every helper above has been initialized.
        BindableProvider.getInstance().onApplicationCreate(this);
    }

    @Override
    @UiThread
    public final void onLowMemory()
    {
        super.onLowMemory();
        MemoryManager.getInstance().onLowMemory(this);
    }

    @Override
    @UiThread
    public final void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // The trim level is passed through unchanged, so MemoryManager decides how much to
        // release.
        MemoryManager.getInstance().onTrimMemory(this, level);
    }
}
