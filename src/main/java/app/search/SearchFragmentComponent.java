package app.search;

import ji.e_2;

import tv.accedo.one.app.search.SearchFragment;

import vh.c_2;

@hi.a_2(
    topLevelClass = SearchFragment.class
)
@e_2
@th.e_2(c_2.class)
public interface SearchFragmentComponent {
  /**
   * Sets the fragment's injected fields; SearchFragmentBase.inject() calls it at most once per
   * fragment.
   */
  void injectSearchFragment(SearchFragment fragment);
}
