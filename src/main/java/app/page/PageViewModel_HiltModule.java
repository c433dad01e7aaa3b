package app.page;

import androidx.lifecycle.m1_2;

import codegen.OriginatingElement;

import dagger.hilt.android.internal.lifecycle.e_2;

import di.Binds;
import di.IntoMapKey;
import di.ProvidesMarker;

import install.ComponentModulesMarker;

import tv.accedo.one.app.page.PageViewModel;

import components.SharedViewModelBindingModule;
import components.SharedViewModelKeyModule;

import multibindings.BindsIntoMapMarker;
import multibindings.IntoMapMarker;
import multibindings.StringKeyMarker;

@OriginatingElement(
    topLevelClass = PageViewModel.class
)
public final class PageViewModel_HiltModule {
  @IntoMapKey
  @ComponentModulesMarker(SharedViewModelKeyModule.class)
  public static final class PageViewModelKeyProvider {
    @ProvidesMarker
    @IntoMapMarker
    @e_2.a_2
    public static String pageViewModelKey() {
      // Must stay identical to the string key on bindViewModel below. The two are written
      // separately and must change together.
      return "tv.accedo.one.app.page.PageViewModel";
    }
  }

  @IntoMapKey
  @ComponentModulesMarker(SharedViewModelBindingModule.class)
  public abstract static class PageViewModelBindsModule {
    @Binds
    @BindsIntoMapMarker
    @StringKeyMarker("tv.accedo.one.app.page.PageViewModel")
    @e_2
    public abstract m1_2 bindViewModel(PageViewModel viewModel);
  }
}
