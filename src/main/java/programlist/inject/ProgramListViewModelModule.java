package programlist.inject;

import androidx.lifecycle.m1_2;

import rh.h_2;
import rh.i_2;

import tv.accedo.one.app.programlist.ProgramListViewModel;

@hi.a_2(
    topLevelClass = ProgramListViewModel.class
)
public final class ProgramListViewModelModule {
  @h_2
  @th.e_2(vh.b_2.class)
  public static final class ProgramListViewModelKeyModule {
    @i_2
    @xi.e_2
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static String provideKey() {
      // This key and the string in bindViewModel must stay identical to ProgramListViewModel's
      // fully qualified name.
      return "tv.accedo.one.app.programlist.ProgramListViewModel";
    }
  }

  @h_2
  @th.e_2(vh.f_2.class)
  public abstract static class ProgramListViewModelBindingModule {
    @rh.a_2
    @xi.d_2
    @dagger.hilt.android.internal.lifecycle.e_2
    @xi.h_2("tv.accedo.one.app.programlist.ProgramListViewModel")
    public abstract m1_2 bindViewModel(
        ProgramListViewModel vm);
  }
}
