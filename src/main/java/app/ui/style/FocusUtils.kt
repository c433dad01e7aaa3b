package app.ui.style

import android.view.View
import android.view.ViewGroup

object FocusUtils {
fun resolveNextFocus(group: ViewGroup, source: View?, candidate: View?, direction: Int): View? {
    // A null candidate, or one inside this group, is returned as is.
    if (candidate == null || isDescendantOf(candidate, group)) return candidate

    // Keep focus on the source when a horizontal move would leave this group
    if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) return source

    return candidate
}

/**
 * Walks up the parents. It is false for a null view or once a parent is not a View.
 */
fun isDescendantOf(view: View?, ancestor: View): Boolean {
    val directParent = view?.parent
    return when {
        directParent == ancestor -> true
        directParent is View -> isDescendantOf(directParent, ancestor)
        else -> false
    }
}

fun chooseFocusByBounds(source: View?, candidate: View?, direction: Int): View? {
    if (source == null || candidate == null) return candidate
    val s = source.getScreenRect()
    val c = candidate.getScreenRect()
    return when {
        // Stays on the source unless the candidate lies entirely past the source's edge in the
        // move direction.
        direction == View.FOCUS_LEFT && c.right > s.left -> source
        direction == View.FOCUS_RIGHT && c.left < s.right -> source
        else -> candidate
    }
}
}
