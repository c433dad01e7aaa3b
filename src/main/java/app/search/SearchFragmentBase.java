package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.p1_2;

import dagger.hilt.android.internal.managers.g_2;

import app.annotations.k0_2;

import ji.d_2;
import ji.f_2;
import ji.i_2;

import tv.accedo.one.app.search.SearchFragment;

import wh.a_2;

public abstract class SearchFragmentBase extends Fragment implements d_2{
  public SearchFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  public SearchFragmentBase() {
    super();
  }

  private void initializeComponentContext() {
    // Runs only once. Later calls keep the first wrapper even if super.getContext() changes or
    // becomes null.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      contextReady = a_2.a(super.getContext());
    }
  }

  public ContextWrapper contextWrapper;

  public boolean contextReady;

  @Override
  public Context getContext() {
    // Before attach there is no base context, so this returns null. Once contextReady is set, the
    // wrapper is returned even when the base context is gone.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  @i.i_2
  public void onAttach(Context context) {
    super.onAttach(context);
    // The Context overload in super also calls the Activity overload when an activity hosts the
    // fragment. The injected flag keeps injection to one pass.
    initializeComponentContext();
    inject();
  }

  @Override
  @i.i_2
  @k0_2
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes only on a first attach, or on an attach to the activity the existing wrapper already
    // holds.
    f_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a copy of the inflater bound to another context, leaving the host's inflater
    // unchanged.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  public volatile g_2 componentManagerInstance;

  public final Object componentLock = new Object();

  /** Creates the component holder for the fragment. */
  public g_2 createComponentManager() {
    return new g_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final g_2 componentManager() {
    // Double-checked locking. The volatile field lets later calls skip the lock, and the second
    // check stops concurrent first calls from each building a manager.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  public boolean injected = false;

  public void inject() {
    // Set before injecting, so a repeat call made during injection returns at once.
    if (!injected) {
      injected = true;
      ((SearchFragmentComponent) generatedComponent()).injectSearchFragment((SearchFragment) i_2.a(this));
    }
  }

  @Override
  public p1_2.b_2 getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
