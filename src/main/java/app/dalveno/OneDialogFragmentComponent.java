/*
 * Entry point in the fragment component; the base class casts its component to this type and calls
 * the method to fill OneDialogFragment's fields.
 */
package app.dalveno;

import dagger.hilt.internal.GeneratedEntryPoint;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = OneDialogFragment.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.FragmentComponent.class
})
public interface OneDialogFragmentComponent {
    
        void injectOneDialogFragment(OneDialogFragment oneDialogFragment);
}
