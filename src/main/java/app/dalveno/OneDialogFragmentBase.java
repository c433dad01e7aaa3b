/*
 * Wires OneDialogFragment into Hilt's fragment component. A component manager is made on first
 * demand, a context wrapper is made once on attach, and fields are injected once right after that.
 * Fields set by injection are therefore readable only after onAttach.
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

public abstract class OneDialogFragmentBase extends androidx.fragment.app.DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so a thread that skips the lock in componentManager() still sees the fully
     * constructed manager.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    /**
     * Taken from the Hilt flag when the wrapper is made; decides whether getContext() keeps
     * returning the wrapper after detach.
     */
    public boolean hasHiltContext;
    public ContextWrapper componentContext;
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Not final, so a subclass may supply its own manager; componentManager() calls it at most
     * once.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // Set before injecting and never cleared, so only the first attach injects.
            injected = true;
            ((OneDialogFragmentComponent) generatedComponent()).injectOneDialogFragment((OneDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @androidx.annotation.CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A later attach whose activity differs from the one inside the saved wrapper fails this
        // check; the first attach passes because componentContext is still null.
        dagger.hilt.internal.Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Returns null only when nothing is attached and the flag is off.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        // Runs once; later calls keep the first wrapper.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @androidx.annotation.CallSuper
    @Override
    public void onAttach(Context context) {
        // androidx Fragment forwards this call to onAttach(Activity) when hosted by an activity,
        // which makes the next two calls no-ops.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper over the inflater, so inflated views get a context that holds this
        // fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives this fragment and the default factory.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public OneDialogFragmentBase() {
        super();
    }

    public OneDialogFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }
}
