/*
 * Queues one asynchronous pop per back stack entry; returns the manager for chaining.
 */
package app.extensions

import androidx.fragment.app.FragmentManager

fun FragmentManager.popAllBackStack(): FragmentManager {
    repeat(backStackEntryCount) { popBackStack() }
    return this
}
