/*
 * Base activity that injects its subclass through a generated per-activity component. The
 * constructor registers a context-available listener that calls inject(). inject() reaches the
 * component through a component manager created lazily under componentManagerLock, casts it to
 * BootstrapActivityComponent and injects the activity as a BootstrapActivity, so the runtime
 * object must be one. The injected flag lets only the first call do any work. The default view
 * model factory is wrapped so that view models come from the Hilt activity factory.
 */
package app.bootstrap.di;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.bootstrap.BootstrapActivity;

public abstract class BootstrapActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Guards the lazy creation of the component manager.
   */
  public final Object componentManagerLock = new Object();

  /**
   * The lazily created component manager of this activity.
   */
  public volatile ActivityComponentManager componentManagerInstance;

  /**
   * Whether the members of this activity have already been injected.
   */
  public boolean injected = false;

  public BootstrapActivityBase() {
    // Injection does not run here in the constructor; it waits for the context-available callback.
    _initHiltInternal();
  }

  private void _initHiltInternal()  {
    addOnContextAvailableListener(new OnContextAvailableListener()  {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    }
    );
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile read skips the lock once the manager is set, and the
    // second check inside the lock stops two threads from each creating one.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed to the Hilt factory as the delegate it is built around.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BootstrapActivityComponent) generatedComponent()).injectBootstrapActivity((BootstrapActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
