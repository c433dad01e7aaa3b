/*
 * Base application that creates the singleton component lazily and injects the app into itself
 * before the rest of onCreate runs. The component manager holds a supplier that builds SingletonC
 * with this application as its context module. injectIfNecessary casts that component to
 * OneApplicationInjector, which SingletonC implements, and injects once.
 */
package app.di2;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import tv.accedo.one.app.OneApplication;

public abstract class InjectingApplication extends Application implements GeneratedComponentManagerHolder {

    /**
     * The supplier runs only when generatedComponent() is first called; the manager then reuses
     * that component for later calls.
     */
    public final ApplicationComponentManager componentManagerHolder =
        new ApplicationComponentManager(new ComponentSupplier() {
            @Override
            public Object get() {
                return DaggerAppComponents_SingletonC.builder()
                            .applicationContextModule(new ApplicationContextModule(InjectingApplication.this))
                            .build();
            }
        });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManagerHolder;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public boolean injected;

    /**
     * Casts this to OneApplication, so only a subclass that is a OneApplication can use this base.
     * The flag is set before injecting, so a second call, even one made during injection, does
     * nothing.
     */
    public void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((OneApplicationInjector) generatedComponent()).inject((OneApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Injection runs before super.onCreate, so a subclass that calls super.onCreate first sees its
     * fields already set.
     */
    @CallSuper
    @Override
    public void onCreate() {
        injectIfNecessary();
        super.onCreate();
    }
}
