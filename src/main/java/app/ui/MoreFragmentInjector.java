/*
 * Entry point in the fragment component with one method that fills a MoreFragment's fields;
 * HiltMoreFragment casts its component to this type to call it.
 */
package app.ui;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.more.MoreFragment;

@OriginatingElement(topLevelClass = MoreFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MoreFragmentInjector {
  void inject(MoreFragment fragment);
}
