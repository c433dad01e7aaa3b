/*
 * Gives IAPValidationService, an IntentService, its Hilt field injection. onCreate calls
 * injectService() before super.onCreate(), so the fields are set before the service handles any
 * intent. injectService() gets the service component from a lazily cached ServiceComponentManager
 * and passes the service to IapValidationServiceSubcomponent, and the injected flag keeps this to
 * one pass.
 */
package app.iap;

import android.app.IntentService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.iap.IAPValidationService;

public abstract class IapValidationServiceBase extends IntentService implements GeneratedComponentManagerHolder {
  public IapValidationServiceBase(String name) {
    super(name);
  }

  /**
   * Volatile so the unlocked read sees either null or a fully built manager.
   */
  public volatile ServiceComponentManager componentManagerCache;

  public final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager, using double-checked locking.
   */
  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        // Re-checked under the lock so concurrent callers create only one manager.
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * Set before injecting, so repeated calls to injectService() leave the fields unchanged.
   */
  public boolean injected = false;

  /**
   * Returns the component held by the component manager.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void injectService() {    if (!injected) {
      injected = true;
      ((IapValidationServiceSubcomponent) generatedComponent())
          .injectService(((IAPValidationService) UnsafeCasts.unsafeCast(this)));
    }

  }

  // Service lifecycle
  @Override
  @CallSuper
  public void onCreate() {
    // Injection runs first so that anything super.onCreate() or later callbacks use is already
    // populated.
    injectService();
    super.onCreate();
  }

}
