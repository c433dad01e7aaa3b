/*
 * Lets the navigation view manager react to fragment push and pop by registering this object on a
 * FragmentManager.
 */
package app.navigation.fragments;

import androidx.fragment.app.FragmentManager;

import tv.accedo.one.app.navigation.views.NavigationMenuView;
import tv.accedo.one.app.navigation.views.OneNavigationViewManager;

/**
 * Forwards every back stack change of fragmentManager to
 * OneNavigationViewManager.restoreSelection, always passing the same three references fixed
 * at construction.
 */
public final class NavigationBackStackListener implements FragmentManager.OnBackStackChangedListener {
  public final OneNavigationViewManager controller;
  public final FragmentManager fragmentManager;
  /**
   * Despite its name, this holds the menu view; it is passed as the second argument to
   * restoreSelection.
   */
  public final NavigationMenuView listener;

  /**
   * Nothing is null-checked here, so a null controller only fails with a NullPointerException on
   * the first back stack change.
   */
  public NavigationBackStackListener(OneNavigationViewManager controller,
                              FragmentManager fragmentManager,
                              NavigationMenuView listener) {
    this.controller = controller;
    this.fragmentManager = fragmentManager;
    this.listener = listener;
  }

  @Override
  public final void onBackStackChanged() {
    controller.restoreSelection(fragmentManager, listener);
  }
}
