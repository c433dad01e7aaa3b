package app.cast;

import androidx.lifecycle.m1_2;

import rh.h_2;
import rh.i_2;

import tv.accedo.one.app.cast.CastViewModel;

import xi.d_2;

@hi.a_2(topLevelClass = CastViewModel.class)
public final class CastViewModelModule {
  @h_2
  @th.e_2(vh.f_2.class)
  public abstract static class BindingModule {
    /**
     * This binds CastViewModel under the class name given on the next annotation.
     */
    @rh.a_2
    @d_2
    @xi.h_2("tv.accedo.one.app.cast.CastViewModel")
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract m1_2 bindViewModel(CastViewModel arg0);
  }

  @h_2
  @th.e_2(vh.b_2.class)
  public static final class ClassKeyModule {
    @i_2
    @xi.e_2
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static String provideClassName() {
      // Must equal the name given on bindViewModel above, since both act as the key for the same
      // view model.
      return "tv.accedo.one.app.cast.CastViewModel";
    }
  }
}
