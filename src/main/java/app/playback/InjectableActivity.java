package app.playback;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import tv.accedo.one.app.playback.VideoPlayerActivity;

/**
 * Serves VideoPlayerActivity only: inject() casts to that class and to
 * VideoPlayerActivityComponent.
 */
public abstract class InjectableActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // Generated component manager to retrieve the Activity component.
  private volatile ActivityComponentManager componentManager;

  // Lock used to guard the Activity component getter.
  private final Object componentManagerLock = new Object();

  // Flag for whether we have injected the Activity.
  private boolean injected;

  public InjectableActivity() {
    super();
    injected = false;
    // Registering in the constructor makes injection run as soon as a Context becomes available,
    // not later in the lifecycle.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Register a listener that injects the Activity once its Context is available.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override public void onContextAvailable(Context context) {
        InjectableActivity.this.inject();
      }
    });
  }

  /**
   * Returns the component manager of this Activity, creating it on first use.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a finished manager,
    // and the lock keeps creation to one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component management. */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory, with the superclass factory passed in as its delegate.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag keeps injection to once, even if the listener fires again or inject() is called
    // directly.
    if (!injected) {
      injected = true;
      ((VideoPlayerActivityComponent) generatedComponent()).injectActivity((VideoPlayerActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

}
