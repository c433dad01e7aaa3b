package tv.accedo.one.app.navigation.views

/**
 * The app's navigation menu view (bottom bar on phones and tablets, top bar on television), as
 * BootstrapActivity and OneNavigationViewManager see it: the same contract as
 * [NavigationMenuView], which both OneBottomNavigationView and OneTopNavigationView implement.
 */
typealias OneNavigationView = NavigationMenuView
