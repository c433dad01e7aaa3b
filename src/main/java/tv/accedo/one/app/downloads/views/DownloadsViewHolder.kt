/*
 * Base row holder for the downloads list: each bind method does nothing by default, so a subclass
 * overrides only the one for its row kind, collection, header or download.
 */
package tv.accedo.one.app.downloads.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.accedo.one.app.downloads.DownloadsFragment
import tv.accedo.one.core.plugins.interfaces.DownloadManager

abstract class DownloadsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rootView = itemView

    open fun bindCollection(oneDownloadCollection: DownloadsFragment.OneDownloadCollection) {}
    open fun bindHeader(oneDownloadHeader: DownloadsFragment.OneDownloadHeader) {}
    open fun bindDownload(oneDownload: DownloadManager.OneDownload) {}
}
