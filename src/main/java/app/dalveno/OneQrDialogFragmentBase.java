/*
 * Links OneQrDialogFragment to Hilt's fragment component. The component manager is built lazily
 * and reused. Each attach wraps the host context once and then injects fields, so injected members
 * are usable only from attach on. getContext(), the inflater and the view-model factory expose
 * versions bound to this fragment.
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

public abstract class OneQrDialogFragmentBase extends androidx.fragment.app.DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so a reader outside componentLock sees a manager only once it is fully built.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    /**
     * Copied from the Hilt flag when the wrapper is made; when true, getContext() keeps returning
     * the wrapper after detach.
     */
    public boolean hasHiltContext;
    public ContextWrapper componentContext;
    /**
     * Raised before the inject call and left raised, so injection happens once per instance.
     */
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Locks only while the manager is missing; the repeated check inside prevents a second
        // creation by a racing thread.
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
            ((OneQrDialogFragmentComponent) generatedComponent())
                    .injectOneQrDialogFragment((OneQrDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @androidx.annotation.CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws when this attach brings a different activity than the saved wrapper holds; the
        // first attach passes because no wrapper exists.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // super.onAttach must already have run so there is a host context to wrap.
        initializeComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Example: before any attach both are unset, so null; after attach the wrapper is
        // returned.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Paired with the wrapper, so the flag is true only when componentContext is set.
            hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @androidx.annotation.CallSuper
    @Override
    public void onAttach(Context context) {
        // androidx Fragment routes this to onAttach(Activity) when an activity hosts it, so the
        // next two calls find their work done.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A new inflater wrapper each time gives inflated views a context holding this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public OneQrDialogFragmentBase() {
        super();
    }

    public OneQrDialogFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }
}
