/*
 * Entry point in the fragment component; the base class casts its component here to inject
 * OneQrDialogFragment's fields.
 */
package app.dalveno;

import dagger.hilt.internal.GeneratedEntryPoint;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = OneQrDialogFragment.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.FragmentComponent.class
})
public interface OneQrDialogFragmentComponent {
    
        void injectOneQrDialogFragment(OneQrDialogFragment oneQrDialogFragment);
}
