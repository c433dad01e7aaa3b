/*
 * Gives a dialog fragment a Hilt fragment component and injects its fields. The component manager
 * is created lazily and shared through generatedComponent(). Each attach callback first wraps the
 * host context once and then injects, so injected fields can be read only after attach.
 * getContext(), the layout inflater and the default view-model factory all return wrappers tied to
 * this fragment.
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

/**
 * Base for DalveNoDialog. It keeps the Hilt component state and injects the dialog once, on
 * its first attach.
 */
public abstract class DalveNoDialogBase extends androidx.fragment.app.DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built once under componentLock; volatile so the unlocked null check in componentManager()
     * never sees a half-built manager.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    public boolean hasHiltContext;
    public ContextWrapper componentContext;
    /**
     * Raised before the injection call and never reset, so re-attaching does not inject again.
     */
    public boolean injected = false;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while no manager exists, and the inner
        // check stops two threads from each creating one.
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
            ((DalveNoDialogComponent) generatedComponent())
                    .injectDalveNoDialog((DalveNoDialog) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @androidx.annotation.CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, when no wrapper exists yet, or when the wrapper's activity
        // is the one attaching now; a different activity fails here.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // Must follow super.onAttach, because the wrapper is built from super.getContext().
        initializeComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Null before the first attach; afterwards the cached wrapper is returned, and when
        // hasHiltContext is true it is still returned after detach.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Assigned together with the wrapper, so a true flag means componentContext is set and
            // getContext() never wraps a null context.
            hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @androidx.annotation.CallSuper
    @Override
    public void onAttach(Context context) {
        // In androidx Fragment this call also reaches onAttach(Activity) when the host has an
        // activity, so the two calls below then do nothing.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call builds a new wrapper, separate from componentContext, so views inflated here
        // get a context that carries this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public DalveNoDialogBase() {
        super();
    }

    public DalveNoDialogBase(int contentLayoutId) {
        super(contentLayoutId);
    }
}
