/*
 * Connects OneLegalDialogFragment to Hilt's fragment component. The manager behind
 * generatedComponent() is created on first use. Both attach callbacks wrap the host context a
 * single time and then inject, so the injected fields hold values only after attach. Context,
 * inflater and view-model factory lookups go through wrappers bound to this fragment.
 */
package app.dalveno;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.annotation.MainThread;

import dagger.hilt.internal.Preconditions;

import tv.accedo.one.app.dialogs.OneLegalDialogFragment;

public abstract class OneLegalDialogFragmentBase extends androidx.fragment.app.DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile pairs with the double check below: an unlocked reader sees either null or a
     * complete manager.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    public boolean hasHiltContext;
    /**
     * First attached context wrapped for Hilt; kept after detach.
     */
    public ContextWrapper componentContext;
    /**
     * Flips to true before the component call and stays true for the fragment's lifetime.
     */
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The outer check avoids locking once a manager exists; the inner one covers two threads
        // that both saw null.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((OneLegalDialogFragmentComponent) generatedComponent())
                    .injectOneLegalDialogFragment((OneLegalDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @androidx.annotation.CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a second attach to another activity than the one found inside the saved wrapper;
        // with no wrapper yet it always passes.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // Order matters: super.onAttach has already set super.getContext(), which the wrapper
        // wraps.
        initializeComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // When unattached and the flag is false the result is null; otherwise the saved wrapper,
        // made on demand if missing.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Because this flag is set only alongside the wrapper, a true value guarantees
            // componentContext is non-null.
            hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @androidx.annotation.CallSuper
    @Override
    public void onAttach(Context context) {
        // androidx Fragment calls onAttach(Activity) from here when there is a host activity, so
        // the wrapper and injection are usually already done.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wrapping the inflater, not reusing componentContext, gives inflated views a context tied
        // to this fragment on every call.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public OneLegalDialogFragmentBase() {
        super();
    }

    public OneLegalDialogFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }
}
