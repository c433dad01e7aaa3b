package app.dalveno;

import ji.e_2;

import tv.accedo.one.app.dialogs.OneLegalDialogFragment;

@hi.a_2(
    topLevelClass = OneLegalDialogFragment.class
)
@e_2
@th.e_2({
    vh.c_2.class
})
public interface OneLegalDialogFragmentComponent {
    
        // Called from the base class's inject() with the fragment cast to OneLegalDialogFragment.
        void injectOneLegalDialogFragment(OneLegalDialogFragment oneLegalDialogFragment);
}
