package app.search;

import androidx.lifecycle.m1_2;

import th.e_2;

import tv.accedo.one.app.search.SearchViewModel;

import xi.d_2;

@hi.a_2(
    topLevelClass = SearchViewModel.class
)
public final class SearchViewModelModule {
  @rh.h_2
  @e_2(vh.f_2.class)
  public static abstract class ViewModelBindingModule {
    /**
     * This binds SearchViewModel under the class name given on the next annotation.
     */
    @rh.a_2
    @d_2
    @xi.h_2("tv.accedo.one.app.search.SearchViewModel")
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract m1_2 bindViewModel(SearchViewModel vm);
  }

  @rh.h_2
  @e_2(vh.b_2.class)
  public static final class ViewModelKeyModule {
    @rh.i_2
    @xi.e_2
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static String provideClassName() {
      // Must equal the name given on bindViewModel above, since both act as the key for the same
      // view model.
      return "tv.accedo.one.app.search.SearchViewModel";
    }
  }
}
