package programlist.inject;

import tv.accedo.one.app.programlist.ProgramListFragment;

@hi.a_2(
    topLevelClass = ProgramListFragment.class
)
@ji.e_2
@th.e_2(vh.c_2.class)
public interface ProgramListFragmentComponent {
  /**
   * InjectableFragment.inject() calls this at most once per fragment instance.
   */
  void injectFragment(ProgramListFragment fragment);
}
