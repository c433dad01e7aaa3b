/*
 * Injects a fragment that must be a MoreItemsFragment at runtime. On attach it creates a
 * component-aware context wrapper a single time and then fills the fragment's fields a single time
 * through the MoreItemsFragmentInjector entry point. componentManager() builds the component
 * manager on first use and both generatedComponent() and inject() go through it. getContext(), the
 * layout inflater and the default view model factory all hand back Hilt wrappers around the
 * framework's own objects.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.MainThread;
import androidx.annotation.CallSuper;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import tv.accedo.one.app.more.MoreItemsFragment;

public abstract class HiltMoreItemsFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread that skips the lock in componentManager() still sees a fully constructed
   * manager; assigned only while holding componentManagerLock.
   */
  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Created on first attach and kept for the fragment's lifetime; getContext() hands this instance
   * back each time it gets past its null check.
   */
  public ContextWrapper componentContext;

  /**
   * Mirrors FragmentGetContextFix being disabled; assigned only alongside componentContext, so
   * whenever it is true the wrapper is already set.
   */
  public boolean contextFallbackNeeded;

  /**
   * False until the first attach calls inject().
   */
  public boolean injected = false;

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects a second attach to a different activity than the one the cached wrapper was built
    // from; checkState then fails with the message below instead of keeping a wrapper tied to the
    // old activity.
    ContextWrapper wrapper = componentContext;
    Preconditions.checkState(wrapper == null || 
        FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Wrapper is created before injection, and both steps are no-ops on any later attach.
    initializeComponentContext();
    inject();
  }

  @Override
  public Context getContext() {
    // Example: once detached, the framework context is null; the fix enabled gives null here, the
    // fix disabled gives the wrapper kept from the last attach.
    if (super.getContext() == null && !contextFallbackNeeded) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Uses super.getContext() so the framework context is read directly; calling this class's
      // getContext() would loop back here.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFallbackNeeded = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the framework default, which is handed in as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public FragmentComponentManager createComponentManager() {
    // Overridable by subclasses; only componentManager() calls it, and only once per fragment.
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // First check avoids locking once set; the second check inside the lock stops a racing thread
    // from replacing a manager already created.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  public void inject() {
    if (!injected) {
      // Flag goes up before the injection call so a re-entrant attach does nothing; the cast that
      // follows requires the component to implement MoreItemsFragmentInjector and this object to
      // be a MoreItemsFragment.
      injected = true;
      ((MoreItemsFragmentInjector) generatedComponent()).inject(UnsafeCasts.<MoreItemsFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a copy of the framework inflater bound to a wrapper built from that inflater and
    // this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public HiltMoreItemsFragment() {
    super();
  }

  public HiltMoreItemsFragment(int contentLayoutId) {
    // Fragment keeps contentLayoutId and inflates that layout as its view by default.
    super(contentLayoutId);
  }
}
