/*
 * Base class that gives the personalisation dialog fragment its Hilt component. On attach it wraps
 * the host context once, then injects the fragment through the generated component, and the
 * injected flag turns later calls into no-ops. The component manager is created lazily under
 * double-checked locking. getContext and the layout inflater both hand out wrappers tied to this
 * dialog, and view model creation goes through Hilt's fragment factory.
 */
package app.multiselect;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import tv.accedo.one.app.personalisation.PersonalisationDialogFragment;

public abstract class PersonalisationDialogHiltFragment extends DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Created on the first attach or getContext that has a host context, then reused.
     */
    public ContextWrapper componentContext;

    /**
     * volatile so that the unlocked null check in componentManager sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Set before injecting, so the two onAttach overloads, which can both run in one attach,
     * inject only once.
     */
    public boolean injected = false;

    /**
     * Read from the host context when the wrapper is made; getContext consults it once the host
     * context is gone.
     */
    public boolean disableGetContextFix;

    public PersonalisationDialogHiltFragment() {
    }

    public PersonalisationDialogHiltFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // Built from the host context present on the first call; later calls keep this wrapper
            // even after a new attach.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            // The second check inside the lock stops two threads that both saw null from creating
            // two managers.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Detached fragments report no context unless the flag says otherwise.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // Builds the wrapper on first use when getContext runs before onAttach.
        initializeComponentContext();
        return this.componentContext;
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the default factory to Hilt's fragment factory, which decides how view models for
        // this dialog are created.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        // The cast succeeds only when the generated component implements the entry point
        // interface.
        PersonalisationDialogFragmentComponent personalisationDialogFragmentComponent = (PersonalisationDialogFragmentComponent) generatedComponent();
        // Treats this base class as the concrete dialog fragment; valid only when the instance
        // really is a PersonalisationDialogFragment.
        PersonalisationDialogFragment personalisationDialogFragment = (PersonalisationDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        personalisationDialogFragmentComponent.inject(personalisationDialogFragment);
    }

    @Override // androidx.fragment.app.Fragment
    @androidx.annotation.CallSuper
    @androidx.annotation.MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Fails when an earlier attach made a wrapper whose activity is not the new one, as with a
        // dialog reattached to another activity.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Runs after the context wrapper exists; if the other onAttach overload has already
        // injected, the flag makes this a no-op.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapper around it, so views inflated for this dialog get a
        // context tied to it.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    @androidx.annotation.CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Same order as the Activity overload: set up the context, then inject at most once.
        inject();
    }
}
