/*
 * Walks up the parent chain to the first view tagged "focusRoot", else null.
 */
package app.extensions

import android.view.FocusFinder
import android.view.View

fun FocusFinder.findFocusRoot(view: View): View? {
    if (view.tag == "focusRoot") {
        return view
    }

    return view.parent?.let {
        if (it is View) {
            findFocusRoot(it)
        } else {
            null
        }
    }
}
