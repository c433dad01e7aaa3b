package tv.accedo.one.app.downloads

import tv.accedo.one.core.plugins.interfaces.DownloadManager

internal class OnDownloadsLoaded(
    private val fragment: DownloadsFragment
) : (List<DownloadManager.OneDownload>) -> Unit {

    override fun invoke(downloads: List<DownloadManager.OneDownload>) {
        updateList(downloads)
    }

    private fun updateList(list: List<DownloadManager.OneDownload>) {
        // A null or blank query shows the full sorted list; any other query shows only matching
        // downloads.
        val query = fragment.viewModel.searchQuery()
        val adapter = fragment.adapter
        adapter.submitList(
            if (query.isNullOrBlank()) {
                fragment.sortDownloads(list)
            } else {
                fragment.filterDownloads(list, query)
            }
        ) {
            // Empty or loaded state follows the adapter's item count once the new list is in (the
            // list is compared off the main thread, so not yet on return).
            fragment.setPageState(
                if (adapter.itemCount == 0) {
                    DownloadsFragment.PageState.DOWNLOADS_EMPTY
                } else {
                    DownloadsFragment.PageState.DOWNLOADS_LOADED
                }
            )
        }
    }
}
