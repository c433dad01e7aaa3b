/*
 * Entry point installed in FragmentComponent. SearchFragmentBase casts the generated component to
 * this type to inject a SearchFragment's fields.
 */
package app.search;

import dagger.hilt.internal.GeneratedEntryPoint;

import tv.accedo.one.app.search.SearchFragment;

import dagger.hilt.android.components.FragmentComponent;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = SearchFragment.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(FragmentComponent.class)
public interface SearchFragmentComponent {
  void injectSearchFragment(SearchFragment fragment);
}
