/*
 * Entry point in the fragment component with a single method that fills a MoreItemsFragment;
 * HiltMoreItemsFragment casts its component to this type to call it.
 */
package app.ui;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.more.MoreItemsFragment;

@OriginatingElement(topLevelClass = MoreItemsFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MoreItemsFragmentInjector {
  void inject(MoreItemsFragment fragment);
}
