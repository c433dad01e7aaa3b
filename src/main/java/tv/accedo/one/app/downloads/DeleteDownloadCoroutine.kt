/*
 * Tracks the removal event first, then deletes by content item id; a null manager skips only the
 * deletion.
 */
package tv.accedo.one.app.downloads

import tv.accedo.one.core.plugins.interfaces.DownloadManager

suspend fun DownloadsFragment.deleteDownloadCoroutine(download: DownloadManager.OneDownload) {
    analytics.track("action.downloadsRemove", trackingParams())

    downloadManagerProvider.get()?.deleteDownload(download.metadata.contentItem.id)
}
