/*
 * Fragment-component entry point that the base class casts to before calling its inject method
 * with the fragment as OneLegalDialogFragment.
 */
package app.dalveno;

import dagger.hilt.internal.GeneratedEntryPoint;

import tv.accedo.one.app.dialogs.OneLegalDialogFragment;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = OneLegalDialogFragment.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.FragmentComponent.class
})
public interface OneLegalDialogFragmentComponent {
    
        void injectOneLegalDialogFragment(OneLegalDialogFragment oneLegalDialogFragment);
}
