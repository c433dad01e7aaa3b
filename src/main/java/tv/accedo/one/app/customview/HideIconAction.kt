/*
 * Invoking it hides the wrapped image view, so it no longer takes up layout space.
 */
package tv.accedo.one.app.customview

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class HideIconAction(private val iconView: AppCompatImageView) : () -> Unit {
    override fun invoke() {
        iconView.setVisibility(View.GONE)
    }
}
