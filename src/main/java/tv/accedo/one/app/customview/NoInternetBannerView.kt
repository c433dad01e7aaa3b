/*
 * Shows a network error through BannerView while the view is enabled and reports no connection,
 * and hides the banner otherwise. It observes OneApplication.isReadyLiveData only between attach
 * and detach, and only when a lifecycle owner is found, treating each emitted Boolean as the
 * connected state. Changing shouldShowOverlay or the enabled state re-runs the check against
 * current connectivity.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.extensions.isNetworkConnected
import androidx.annotation.StyleRes
import androidx.annotation.AttrRes
import tv.accedo.one.app.OneApplication
import tv.accedo.one.core.databinding.ThemeBindings

class NoInternetBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0
) : BannerView(context, attrs, defStyleAttr, defStyleRes), Observer<Boolean> {
    var shouldShowOverlay = true
        set(value) {
            field = value
            onChanged(context.isNetworkConnected())
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewTreeLifecycleOwner()?.let {
            OneApplication.isReadyLiveData.observe(it, this)
        }
    }

    override fun onDetachedFromWindow() {
        OneApplication.isReadyLiveData.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        onChanged(context.isNetworkConnected())
    }

    /**
     * For example, enabled and false shows the translated message with the current overlay
     * setting, while a disabled view hides whatever the connection.
     */
    override fun onChanged(isConnected: Boolean) {
        if (isEnabled && !isConnected) {
            showException(
                ThemeBindings.translate("error.networkConnection.message"),
                shouldShowOverlay
            )
        } else {
            hide()
        }
    }
}
