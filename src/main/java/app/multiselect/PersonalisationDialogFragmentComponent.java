/*
 * Hilt entry point, installed in the fragment component, through which the generated dialog base
 * class injects the personalisation dialog fragment.
 */
package app.multiselect;

import tv.accedo.one.app.personalisation.PersonalisationDialogFragment;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = PersonalisationDialogFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface PersonalisationDialogFragmentComponent {
    void inject(PersonalisationDialogFragment personalisationDialogFragment);
}
