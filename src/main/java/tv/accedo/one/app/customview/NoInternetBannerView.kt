package tv.accedo.one.app.customview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewTreeLifecycleOwner
import extensions.isNetworkConnected
import app.annotations.d1_2
import app.annotations.f_2
import tv.accedo.one.app.OneApplication
import tv.accedo.one.core.databinding.ThemeBindings

class NoInternetBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @f_2 defStyleAttr: Int = 0, @d1_2 defStyleRes: Int = 0
) : BannerView(context, attrs, defStyleAttr, defStyleRes), Observer<Boolean> {
    var shouldShowOverlay = true
        set(value) {
            field = value
            onChanged(context.isNetworkConnected)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewTreeLifecycleOwner.get(this)?.let {
            OneApplication.getAppTracker().observe(it, this)
        }
    }

    override fun onDetachedFromWindow() {
        OneApplication.getAppTracker().removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        onChanged(context.isNetworkConnected)
    }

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
