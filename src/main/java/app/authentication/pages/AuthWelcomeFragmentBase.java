/*
 * Gives AuthWelcomeFragment its dependency-injection setup. On attach, the fragment wraps its host
 * context once, checks that a later attach is to the same activity, and then injects its fields
 * once through AuthWelcomeFragmentComponent, which comes from a lazily built component manager.
 * From then on, getContext returns that wrapped context and layout inflation uses it. View models
 * are created through a Hilt factory layered over the Fragment default.
 */
package app.authentication.pages;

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

import tv.accedo.one.app.authentication.pages.AuthWelcomeFragment;

/**
 * Base of AuthWelcomeFragment: holds the Hilt fragment component manager, hands out the wrapped context and injects on the first attach.
 */
public abstract class AuthWelcomeFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  public AuthWelcomeFragmentBase() {
    super();
  }

  /**
   * Fragment inflates contentLayoutId in its default onCreateView, and it does so through
   * onGetLayoutInflater below, so that layout also sees the wrapped context.
   */
  public AuthWelcomeFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Volatile so that a thread which skips the lock in componentManager() sees either null or a
   * fully built manager.
   */
  public volatile FragmentComponentManager componentManagerCache;

  public final Object componentManagerLock = new Object();

  /**
   * Set and read on the main thread from onAttach, and nothing here resets it, so fields are
   * injected at most once per instance.
   */
  public boolean injected = false;

  public ContextWrapper componentContext;

  public boolean getContextFixDisabled;

  /**
   * Lazily creates the component manager, using double-checked locking.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (componentManagerLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * componentManager() calls this only while the cache is null and only under the lock; it is
   * public and not final, so a subclass may return another manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The flag is set before the component is called, so a repeat call returns at once, and an
   * injection that throws is not retried.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((AuthWelcomeFragmentComponent) generatedComponent()).injectAuthWelcomeFragment((AuthWelcomeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Created once, from the first non-null base context.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns null while detached, unless the getContext fix is disabled.
   */
  @Override
  public Context getContext() {
    // Before the first attach, super.getContext() is null and getContextFixDisabled is still
    // false, so null is returned. After a detach, the old wrapper comes back only if the flag read
    // at attach time was true.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models registered through the _HiltModules classes are built from the fragment's
    // component; any other class falls through to the Fragment default factory passed in here.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Reattaching to a different activity would leave the wrapper pointing at the old one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // AndroidX Fragment's onAttach(Context) calls onAttach(Activity) itself when the host has an
    // activity, so these steps may run twice in one attach; the null check and the injected flag
    // turn the second pass into a no-op.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here resolve against this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
