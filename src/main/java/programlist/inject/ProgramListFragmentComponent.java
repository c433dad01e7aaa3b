/*
 * Entry point installed in the fragment component. InjectableFragment calls it to inject a
 * ProgramListFragment's fields from that component.
 */
package programlist.inject;

import tv.accedo.one.app.programlist.ProgramListFragment;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ProgramListFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface ProgramListFragmentComponent {
  void injectFragment(ProgramListFragment fragment);
}
