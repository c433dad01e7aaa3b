/*
 * Base fragment that connects ProgramListFragment to Hilt. On attach it wraps the host context,
 * lazily builds a FragmentComponentManager and injects the fragment through
 * ProgramListFragmentComponent. getContext and onGetLayoutInflater both hand out context wrappers
 * tied to this fragment, so lookups and inflated views reach the fragment's component. The wrapper
 * is built once and kept. The injected flag stops later attaches from injecting again.
 */
package programlist.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.annotation.MainThread;

import tv.accedo.one.app.programlist.ProgramListFragment;

public abstract class InjectableFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // When set, getContext() still returns the wrapper while the base context is missing.
  public boolean hasBaseContext;

  // Context wrapper returned by getContext().
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public Context getContext() {
    // Before the first attach no base context exists and the flag is unset, so this returns null
    // instead of building a wrapper around nothing.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }

    // Does nothing once the wrapper exists, so after a detach this keeps returning the wrapper
    // built at the first attach.
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapper context, so views inflated for this fragment can reach
    // its component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  @androidx.annotation.CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Rejects a reattach to a different activity than the one the existing wrapper was built on,
    // because the kept wrapper would still point at the old activity.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple"
        + " times with different Context! Hilt Fragments should not be retained.");

    initializeComponentContext();
    inject();
  }

  @Override
  @androidx.annotation.CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);

    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Records the library flag for this context; getContext reads it later to decide whether to
      // return the wrapper.
      hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Called at most once per fragment, under the lock, by componentManager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that Hilt view models are created through this fragment's
    // component, with the default factory as the fallback.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Lazily creates the component manager once, guarded by the lock.
  @Override
  public final FragmentComponentManager componentManager() {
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
      // Set before injecting because both onAttach overloads can run for one attach; the flag
      // limits injection to a single pass.
      injected = true;
      ProgramListFragmentComponent baseFragmentComponent = (ProgramListFragmentComponent)generatedComponent();
      // This cast holds only when the runtime object is a ProgramListFragment.
      ProgramListFragment thiz = (ProgramListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      baseFragmentComponent.injectFragment(thiz);
    }
  }

  public InjectableFragment() {
  }

  public InjectableFragment(int contentLayoutId) {
    super(contentLayoutId);
  }
}
