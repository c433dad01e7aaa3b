/*
 * Orders downloads by content item episode number; compareValues puts null numbers first, and both
 * items must be OneDownload instances.
 */
package tv.accedo.one.app.downloads

import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * Compare based on embedded episodeNumber
 */
internal class EpisodeNumberComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val e1 = o1 as DownloadManager.OneDownload
        val e2 = o2 as DownloadManager.OneDownload

        return compareValues(e1.metadata.contentItem.episodeNumber, e2.metadata.contentItem.episodeNumber)
    }
}
