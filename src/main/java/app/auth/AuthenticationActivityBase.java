/*
 * Gives AuthenticationActivity its Hilt field injection. The constructor registers a listener, and
 * once a Context is available that listener calls inject(). inject() gets the activity component
 * from a lazily built ActivityComponentManager and passes the activity to the
 * AuthenticationActivitySubcomponent entry point. The manager is cached in a volatile field
 * guarded by a lock, and the injected flag limits member injection to one pass. The default
 * ViewModel factory is also wrapped by Hilt so activity view models can be built with injected
 * dependencies.
 */
package app.auth;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.authentication.AuthenticationActivity;

public abstract class AuthenticationActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {
  public AuthenticationActivityBase() {
    // Registering the listener during construction means it is in place before the context is
    // delivered, so injection cannot be skipped.
    _initHiltInternal();
  }

  /**
   * Injects this activity as soon as a context is available.
   */
  public final void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Volatile, so a thread that reads a non-null value also sees a fully built manager, and the
   * fast path can skip the lock.
   */
  public volatile ActivityComponentManager componentManagerCache;

  public final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager, using double-checked locking.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating and publishing a separate manager.
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Left overridable so a subclass can supply another manager; componentManager() calls it at most
   * once per cached instance.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /** Returns the default {@link ViewModelProvider.Factory}, wrapped by Hilt.  */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(
          this, /* delegate= */ super.getDefaultViewModelProviderFactory());
    }

  /**
   * Set before the inject call, so a repeated context callback or a direct second call to inject()
   * does nothing.
   */
  public boolean injected = false;

  /**
   * Returns the component held by the component manager.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {    if (!injected) {
      injected = true;
      ((AuthenticationActivitySubcomponent) generatedComponent())
          .inject(((AuthenticationActivity) UnsafeCasts.unsafeCast(this)));
    }

  }

}
