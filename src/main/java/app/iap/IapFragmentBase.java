/*
 * Gives IAPFragment Hilt injection and a component-aware Context. Attaching builds a
 * ContextWrapper over the host context once and then calls inject(). inject() gets the fragment
 * component from a lazily cached FragmentComponentManager and passes the fragment to
 * IapFragmentSubcomponent. getContext() and the layout inflater expose the wrapped context, so
 * lookups made through them reach this fragment's component. The injected flag and the
 * componentContext null check make each of the two steps happen once per instance.
 */
package app.iap;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.iap.IAPFragment;

public abstract class IapFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  public IapFragmentBase() {
  }

  public IapFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Volatile so the lock-free first read sees either null or a completely built manager.
   */
  public volatile FragmentComponentManager componentManagerCache;

  public final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager, using double-checked locking.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        // The second check inside the lock prevents two racing threads from each creating a
        // manager.
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Returns the default {@link ViewModelProvider.Factory}, wrapped by Hilt.  */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(
          this, /* delegate= */ super.getDefaultViewModelProviderFactory());
    }

  /**
   * Both onAttach overloads call inject(), so this flag is what turns later calls into no-ops.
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
      ((IapFragmentSubcomponent) generatedComponent())
          .injectFragment(((IAPFragment) UnsafeCasts.unsafeCast(this)));
    }

  }

  /**
   * Created on the first attach and reused; getContext() returns it rather than the raw host
   * context.
   */
  public ContextWrapper componentContext;

  /**
   * Captured from the host context when the wrapper is built. While false, getContext() reports
   * null after the fragment loses its host context.
   */
  public boolean getContextFixDisabled;

  /**
   * Reads super.getContext(), the raw host context, so the first call must happen while attached;
   * after that the null check skips it.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Getters

  /**
   * Returns null while detached, unless the getContext fix is disabled.
   */
  @Override
  public Context getContext() {
    // Example: after detach with the flag false, super.getContext() is null, so null is returned.
    // With the flag true, the wrapper kept from the last attach is returned.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  // Fragment lifecycle
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A wrapper from an earlier attach must belong to this same activity, or it would keep
    // exposing the old activity's component.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a wrapped context so inflated views can resolve this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Covers attaches that come only through the Context overload; inject() is guarded, so
    // reaching both overloads still injects once.
    initializeComponentContext();
    inject();
  }

}
