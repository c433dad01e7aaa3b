package tv.accedo.one.app.downloads

import androidx.lifecycle.ViewModel

/**
 * Keeps the downloads screen's filter text across configuration changes; null or blank shows every
 * download.
 */
class DownloadsViewModel : ViewModel() {
    private var query: String? = null

    fun searchQuery(): String? = query

    fun setSearchQuery(query: String?) {
        this.query = query
    }
}
