package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import tv.accedo.one.app.playback.VideoPlayerFragment;

/**
 * Serves VideoPlayerFragment only; it hands out a wrapped context and injects once on attach.
 */
public abstract class InjectableFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  // ContextWrapper for the component manager to use.
  private ContextWrapper componentContext;

  // Generated component manager to retrieve the Fragment component.
  private volatile FragmentComponentManager componentManager;

  // Lock used to guard the Fragment component getter.
  private final Object componentManagerLock = new Object();

  // Flag for whether we have injected the Fragment.
  private boolean injected;

  // Whether the getContext fix is disabled for this Fragment's context.
  private boolean disableGetContextFix;

  /** Default constructor. */
  public InjectableFragment() {
    super();
    injected = false;
  }

  /** Constructor taking the id of the content layout. */
  public InjectableFragment(int contentLayoutId) {
    super(contentLayoutId);
    injected = false;
  }

  @Override
  @androidx.annotation.CallSuper @androidx.annotation.MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // An existing component context must belong to the Activity being attached.
    ContextWrapper componentContext = this.componentContext;
    // Allows reattaching only to the activity the wrapper was built for, so a fragment kept across
    // a new activity fails here.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    // The wrapper is built first, so getContext() already returns it when injection runs.
    initializeComponentContext();
    inject();

  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the wrapper context in place of the plain inflater
    // context.
    return layoutInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(
            layoutInflater, this));
  }

  /**
   * Creates the component context on first use and reads whether the getContext fix is disabled.
   */
  private void initializeComponentContext() {
    // Built once; later calls reuse it, and onAttach(Activity) checks that it belongs to the same
    // activity.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, when the wrapper is created; it is not refreshed afterwards.
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager of this Fragment, creating it on first use.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Same double-checked lazy creation as the activity base, guarded by its own lock.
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
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @androidx.annotation.CallSuper
  @Override
  public void onAttach(Context context) {
    // Both onAttach overloads run this; the null check and the injected flag make a second run do
    // nothing.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Without a base context, null is returned unless the getContext fix is disabled.

    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }

    // Callers get the wrapper, not the plain host context.
    initializeComponentContext();

    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Once per fragment instance, although both onAttach overloads call it.
    if (!injected) {
      injected = true;
      ((VideoPlayerFragmentComponent) generatedComponent()).injectFragment((VideoPlayerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }


}
