/*
 * Observes the manager's downloads with OnDownloadsLoaded, scoped to the fragment's view lifecycle
 * owner.
 */
package tv.accedo.one.app.downloads

import tv.accedo.one.core.plugins.interfaces.DownloadManager

suspend fun DownloadsFragment.loadDownloadsCoroutine(manager: DownloadManager) {
    manager.getDownloads().observe(viewLifecycleOwner, OnDownloadsLoaded(this))
}
