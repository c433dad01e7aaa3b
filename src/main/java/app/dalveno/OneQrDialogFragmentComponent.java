package app.dalveno;

import ji.e_2;

@hi.a_2(
    topLevelClass = OneQrDialogFragment.class
)
@e_2
@th.e_2({
    vh.c_2.class
})
public interface OneQrDialogFragmentComponent {
    
        // Called from the base class's inject() with the fragment cast to OneQrDialogFragment.
        void injectOneQrDialogFragment(OneQrDialogFragment oneQrDialogFragment);
}
