package app.dalveno;

import ji.e_2;

@hi.a_2(
    topLevelClass = OneDialogFragment.class
)
@e_2
@th.e_2({
    vh.c_2.class
})
public interface OneDialogFragmentComponent {
    
        // Called from the base class's inject() with the fragment cast to OneDialogFragment.
        void injectOneDialogFragment(OneDialogFragment oneDialogFragment);
}
