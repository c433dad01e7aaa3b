/*
 * Connects a TveIntegratedLoginTabsFragment subclass to Hilt in the same way as the other login
 * fragment bases. A FragmentComponentManager is created lazily and shared by all calls. The host
 * context is wrapped with the fragment on attach, and the fragment is then injected through
 * LoginTabsFragmentComponent. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory return Hilt-aware versions of what Fragment would give.
 */
package app.tve.login;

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

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsFragment;

public abstract class LoginTabsFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built once from the first non-null host context and kept for the fragment's lifetime.
     */
    public ContextWrapper componentContext;

    /**
     * True when FragmentGetContextFix is disabled for the host context. getContext then keeps
     * returning the wrapper after detach.
     */
    public boolean contextReady;

    public volatile FragmentComponentManager cachedComponentManager;

    public final Object componentLock = new Object();

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field, so createComponentManager runs once even
        // if callers race.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // The null guard means a second attach reuses the first wrapper. That is why
            // onAttach(Activity) checks that the activity did not change.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before any attach. After detach it returns the cached wrapper only when
        // contextReady is true.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt build view models it holds bindings for, with Fragment's default factory as
        // the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overrides run on one attach, because Fragment.onAttach(Context) calls
     * onAttach(Activity). This flag makes sure injection happens only on the first call.
     */
    public boolean injected = false;
    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper componentContext = this.componentContext;
        // Compares against the wrapper from a previous attach, read before it could be rebuilt. A
        // different activity fails with this message.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    public void inject() {
        if (!injected) {
            // Set before the component call. The cast below requires the runtime class to be
            // TveIntegratedLoginTabsFragment, or it throws ClassCastException.
            injected = true;
            ((LoginTabsFragmentComponent) generatedComponent()).injectFragment((TveIntegratedLoginTabsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    public LoginTabsFragmentBase() {
        super();
    }

    public LoginTabsFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a wrapper built with the fragment, so inflated views resolve
        // through the fragment's context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
