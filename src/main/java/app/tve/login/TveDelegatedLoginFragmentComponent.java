package app.tve.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.authentication.pages.login.tve.delegated.TveDelegatedLoginFragment;

/**
 * Entry point in the fragment component that injects TveDelegatedLoginFragment fields; called from TveDelegatedLoginFragmentBase.inject().
 */
@OriginatingElement(topLevelClass = TveDelegatedLoginFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface TveDelegatedLoginFragmentComponent {
  void injectTveDelegatedLoginFragment(TveDelegatedLoginFragment fragment);
}
