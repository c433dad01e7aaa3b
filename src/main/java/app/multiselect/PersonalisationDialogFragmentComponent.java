package app.multiselect;

import tv.accedo.one.app.personalisation.PersonalisationDialogFragment;

/**
 * Injection entry point for the personalisation dialog fragment.
 */
@hi.a_2(topLevelClass = PersonalisationDialogFragment.class)
@ji.e_2
@th.e_2(vh.c_2.class)
public interface PersonalisationDialogFragmentComponent {
    void inject(PersonalisationDialogFragment personalisationDialogFragment);
}
