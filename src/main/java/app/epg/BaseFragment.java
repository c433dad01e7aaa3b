/*
 * Hilt plumbing shared by several fragment types. On attach, the fragment refuses a second,
 * different activity, builds its context wrapper once, then injects itself once. getContext,
 * onGetLayoutInflater and the view-model factory all resolve through one lazily built component
 * manager. inject needs the component first, and componentManager creates it on first use.
 */
package app.epg;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tv.accedo.one.app.downloads.DownloadsFragment;
import tv.accedo.one.app.epg.EpgDetailsFragment;
import tv.accedo.one.app.epg.EpgFragment;

/**
 * Common base of the Hilt fragments EpgFragment, EpgDetailsFragment and DownloadsFragment (the role
 * Hilt's generated Hilt_* classes play): wraps the fragment's context once, injects the fragment on
 * first attach through its injector on the fragment component, and gives its view models the Hilt
 * factory.
 */
public abstract class BaseFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Read by getContext: when true, the wrapper is still returned after the base context goes null.
   * It is set once, from the fragment-context flag, together with the wrapper.
   */
  public boolean hasBaseContext;

  /**
   * Built once and kept for the fragment's life, so a later attach reuses it; hence
   * onAttach(Activity) rejects a different activity.
   */
  public ContextWrapper componentContext;

  /**
   * Volatile, so the unlocked first check in componentManager sees a fully built manager published
   * by another thread.
   */
  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set before injecting, so a second call to inject, from the other onAttach overload, does
   * nothing.
   */
  public boolean injected = false;

  public BaseFragment() {
  }

  public BaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public Context getContext() {
    // With no base context and the flag unset, no wrapper can be built, so null is returned as a
    // plain fragment would return it.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment find the fragment component through their context.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The kept wrapper still points at the first activity, so a reattach to another one fails here
    // rather than binding views and injections to the old activity.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple"
        + " times with different Context! Hilt Fragments should not be retained.");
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

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Overridable hook; componentManager calls it at most once per fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that @HiltViewModel classes come from the graph.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked: the lock is taken only while the cache is still null.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /** Injects the concrete fragment through its entry point on the fragment component (app.epg.*FragmentComponent). */
  public void inject() {
    if (!injected) {
      injected = true;
      Object component = generatedComponent();
      Object fragment = UnsafeCasts.unsafeCast(this);
      // The checks run in order and the first match wins, so a type extending another listed type
      // must be tested before it.
      if (fragment instanceof EpgDetailsFragment) {
        ((EpgDetailsFragmentComponent) component).injectEpgDetailsFragment((EpgDetailsFragment) fragment);
      } else if (fragment instanceof EpgFragment) {
        ((EpgFragmentComponent) component).injectEpgFragment((EpgFragment) fragment);
      } else if (fragment instanceof DownloadsFragment) {
        ((DownloadsFragmentComponent) component).injectDownloadsFragment((DownloadsFragment) fragment);
      }
    }
  }
}
