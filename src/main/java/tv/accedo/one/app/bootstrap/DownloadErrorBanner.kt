package tv.accedo.one.app.bootstrap

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ui.util.showMessageForActivity
import com.bloomberg.btva.R
import tv.accedo.one.app.customview.BannerView
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * Shows the latest failed download: in the activity's download error banner when its layout has
 * one (for a few seconds), otherwise as a message dialog. The event is marked dismissed, so it is
 * shown only once.
 */
internal fun Context.showDownloadError(event: DownloadManager.ErrorEvent, activity: FragmentActivity) {
    event.isDismissed = true
    val banner = activity.findViewById<BannerView?>(R.id.download_error_banner_view)
    val title = event.contentItem.title.orEmpty()
    if (banner != null) {
        val message = ThemeBindings.translate("download.error.message", "Download failed")
        banner.showException(
            text = if (title.isNotEmpty()) "$title: $message" else message,
            overlay = false,
            animate = true,
            hideAfterMs = DOWNLOAD_ERROR_BANNER_MS
        )
    } else {
        activity.showMessageForActivity(
            titleKey = "download.error.title",
            messageKey = "download.error.message"
        )
    }
}

private const val DOWNLOAD_ERROR_BANNER_MS = 5000L
