/*
 * Wraps this intent in a system app chooser shown under the given title.
 */
package app.ui.util

import android.content.Intent

fun Intent.createChooserIntent(title: String): Intent {
    return Intent.createChooser(this, title)
}
