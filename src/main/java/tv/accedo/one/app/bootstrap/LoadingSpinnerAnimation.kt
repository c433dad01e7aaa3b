package tv.accedo.one.app.bootstrap

import android.view.View
import tv.accedo.one.app.customview.LoadingSpinner

/**
 * Starts (true) or stops (false) the spinner's indeterminate animation while the spinner itself
 * keeps its visibility: the progress bar inside is shown or hidden. BootstrapActivity starts it
 * before the first layout and again once the config is known. A member of the same name on
 * LoadingSpinner takes precedence over this extension.
 */
internal fun LoadingSpinner.setAnimating(animating: Boolean) {
    progressBar?.visibility = if (animating) View.VISIBLE else View.INVISIBLE
}
