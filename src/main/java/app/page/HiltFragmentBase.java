/*
 * Adds Hilt injection to a fragment whose concrete class is PageFragment. On attach it wraps the
 * host context once, lazily builds a FragmentComponentManager, and injects fields through the
 * generated component. getContext and the layout inflater hand out the wrapped context instead of
 * the raw host. View models go through Hilt's default factories with the superclass factory passed
 * along, and the injected flag limits injection to one run per instance.
 */
package app.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.MainThread;
import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import tv.accedo.one.app.page.PageFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManagerHolder {

  public ContextWrapper baseContext;
  public boolean hasBaseContext;

  /**
   * Volatile so that the unlocked first check in componentManager sees a manager fully published
   * by another thread.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public HiltFragmentBase() {
    super();
  }

  /** Wraps the base context once, the first time it is needed. */
  private void initializeComponentContext() {
    // Only the first call wraps; later attaches keep the first wrapper, and onAttach(Activity)
    // checks that wrapper against the new activity.
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the hilt component manager. */
  @Override
  public final FragmentComponentManager componentManager() {
    // The outer check skips the lock once a manager exists; the inner check stops two racing
    // threads from each creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates a new component manager. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only while detached and the flag is false; otherwise it returns the wrapper,
    // creating it first if no attach has done so.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    initializeComponentContext();
    return baseContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Set before injecting so that when both onAttach overloads run, the second one does not
    // inject again.
    if (!injected) {
      injected = true;
      ((PageFragmentComponent)this.generatedComponent()).inject((PageFragment)UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * {@inheritDoc} This Fragment may only be attached to a single {@link Context}.
   */
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = baseContext;
    // Passes when no wrapper exists yet or the wrapper's activity is this one; any other activity
    // makes checkState throw.
    boolean contextCalledMultipleTimes = wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity;
    Preconditions.checkState(
        contextCalledMultipleTimes, "onAttach called multiple times with different Context! "
                + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater onto a wrapper around it, so views inflated by this fragment resolve the
    // component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public HiltFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }
}
