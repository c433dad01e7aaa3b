/*
 * Entry point installed in the fragment component; HiltFragmentBase.inject casts its generated
 * component to this interface and calls inject with the PageFragment.
 */
package app.page;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.page.PageFragment;

import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = PageFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PageFragmentComponent {
  void inject(PageFragment fragment);
}
