/*
 * Gives IAPDialogFragment Hilt injection and a component-aware Context. On each attach the
 * fragment builds a ContextWrapper around the host context, but only the first time, and then
 * calls inject(). inject() gets the fragment component from a lazily cached
 * FragmentComponentManager and hands the fragment to IapDialogFragmentSubcomponent. getContext()
 * and the layout inflater both expose a wrapped context, so lookups through them reach this
 * fragment's component. The null check on componentContext and the injected flag make both steps
 * run once per instance.
 */
package app.iap;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.iap.IAPDialogFragment;

public abstract class IapDialogFragmentBase extends DialogFragment implements GeneratedComponentManagerHolder {
  public IapDialogFragmentBase() {
  }

  public IapDialogFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Volatile so the unlocked read on the fast path sees a fully built manager.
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
        // Re-checked under the lock so two threads racing past the first check create only one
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
   * Both onAttach overloads call inject(), and the flag makes every call after the first do
   * nothing.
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
      ((IapDialogFragmentSubcomponent) generatedComponent())
          .injectDialogFragment(((IAPDialogFragment) UnsafeCasts.unsafeCast(this)));
    }

  }

  /**
   * Built on the first attach and then kept; getContext() returns this instead of the raw host
   * context.
   */
  public ContextWrapper componentContext;

  /**
   * Read from the host context when the wrapper is built. While false, getContext() returns null
   * once the fragment has no host context.
   */
  public boolean getContextFixDisabled;

  /**
   * Both values are taken from super.getContext(), the raw host context, so this must first run
   * while attached; later calls are no-ops.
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
    // Example: when detached with the flag false, super.getContext() is null and null is returned
    // instead of the kept wrapper. With the flag true, the wrapper from the earlier attach is
    // returned.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Rejects attaching to a different activity than the one the kept wrapper belongs to, because
    // the wrapper would keep handing out the first activity's component.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a wrapped context, so views inflated for this fragment can
    // resolve the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is created here for attaches that arrive only through this overload; inject() is
    // guarded, so running both overloads still injects once.
    initializeComponentContext();
    inject();
  }

}
