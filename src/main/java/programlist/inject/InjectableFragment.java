package programlist.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.p1_2;

import dagger.hilt.android.internal.managers.g_2;

import app.annotations.k0_2;

import tv.accedo.one.app.programlist.ProgramListFragment;

/**
 * Base for ProgramListFragment. It wraps the fragment's context once and injects the fragment on
 * first attach.
 */
public abstract class InjectableFragment extends Fragment implements ji.d_2 {
  // When set, getContext() still returns the wrapper while the base context is missing.
  public boolean hasBaseContext;

  // Context wrapper returned by getContext().
  public ContextWrapper componentContext;

  public volatile g_2 cachedComponentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public Context getContext() {
    // Before attach there is no context to wrap, so null is returned rather than a wrapper around
    // null.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }

    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(g_2.c(layoutInflater, this));
  }

  @Override
  @i.i_2
  @k0_2
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Attaching again to the same activity passes this check; attaching to a different activity
    // fails it, because the wrapper built on first attach is reused.
    ContextWrapper wrapper = componentContext;
    ji.f_2.d(
        wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple"
        + " times with different Context! Hilt Fragments should not be retained.");

    initializeComponentContext();
    inject();
  }

  @Override
  @i.i_2
  public void onAttach(Context context) {
    super.onAttach(context);

    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    // Built only once. Later attaches reuse this wrapper and the recorded base-context flag.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      hasBaseContext = wh.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public g_2 createComponentManager() {
    return new g_2(this);
  }

  @Override
  public p1_2.b_2 getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  // Lazily creates the component manager once, guarded by the lock.
  @Override
  public final g_2 componentManager() {
    // The field is volatile so that this unlocked first read sees a fully built manager.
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
    // Both onAttach overloads call inject(), and this flag keeps the injection to a single run.
    if (!injected) {
      injected = true;
      ProgramListFragmentComponent baseFragmentComponent = (ProgramListFragmentComponent)generatedComponent();
      // The cast requires the concrete fragment to be a ProgramListFragment.
      ProgramListFragment thiz = (ProgramListFragment) ji.i_2.a(this);
      baseFragmentComponent.injectFragment(thiz);
    }
  }

  public InjectableFragment() {
  }

  public InjectableFragment(int contentLayoutId) {
    super(contentLayoutId);
  }
}
