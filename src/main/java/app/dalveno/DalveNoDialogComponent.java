package app.dalveno;

import dagger.hilt.internal.GeneratedEntryPoint;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = DalveNoDialog.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.FragmentComponent.class
})
public interface DalveNoDialogComponent {
    
        // Called from the base class's inject() with the fragment cast to DalveNoDialog.
        void injectDalveNoDialog(DalveNoDialog dalveNoDialog);
}
