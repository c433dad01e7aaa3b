package app.dalveno;

import ji.e_2;

@hi.a_2(
    topLevelClass = DalveNoDialog.class
)
@e_2
@th.e_2({
    vh.c_2.class
})
public interface DalveNoDialogComponent {
    
        // Called from the base class's inject() with the fragment cast to DalveNoDialog.
        void injectDalveNoDialog(DalveNoDialog dalveNoDialog);
}
