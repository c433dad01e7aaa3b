package tv.accedo.one.core.plugins.interfaces

import android.app.Application
import androidx.lifecycle.LiveData
import app.datastore.PreferencesDataStore
import app.playback2.ContentRepository
import app.playback2.PlaybackRepository
import app.remote.api.ServiceResult
import javax.inject.Provider
import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.DownloadDescriptor
import tv.accedo.one.core.model.content.VideoStream

/**
 * Offline download plugin: downloads content items, reports their state and removes them.
 */
interface DownloadManager {

    /**
     * The latest download error.
     */
    val latestErrorEvent: LiveData<ErrorEvent>

    /**
     * Starts (or renews) the download of [contentItem].
     */
    fun download(contentItem: ContentItem)

    /**
     * Pauses the download of the item.
     */
    fun pause(itemId: String)

    /**
     * Resumes the paused download of the item.
     */
    fun resume(itemId: String)

    /**
     * All downloads.
     */
    suspend fun getDownloads(): LiveData<List<OneDownload>>

    /**
     * The download of the item; its value is null when there is none.
     */
    suspend fun getDownload(itemId: String): LiveData<OneDownload>

    /**
     * Whether the item is downloaded.
     */
    suspend fun isDownloaded(itemId: String): Boolean

    /**
     * Deletes the download of the item.
     */
    suspend fun deleteDownload(itemId: String)

    /**
     * Deletes every download.
     */
    suspend fun clear()

    /**
     * The states of a download.
     */
    enum class DownloadState {
        INITIALIZING,
        QUEUED,
        DOWNLOADING,
        PAUSED,
        DOWNLOADED,
        EXPIRED,
        FAILED
    }

    /**
     * A download: its stored metadata, state, progress in percent and size in bytes.
     */
    data class OneDownload(
        val metadata: Metadata,
        val state: DownloadState,
        val progress: Float = 0f,
        val fileSize: Long = 0L
    ) {
        /**
         * What is stored of a download: the item, its tv show (episodes only), the stream to
         * download, the download descriptor and whether a step of the download failed.
         */
        @Serializable
        data class Metadata(
            val contentItem: ContentItem,
            val tvShow: ContentItem? = null,
            val videoStream: VideoStream = VideoStream(),
            val playbackDescriptor: DownloadDescriptor = DownloadDescriptor(),
            val isFailedLicense: Boolean = false
        )
    }

    /**
     * A failed download of [contentItem]; an event whose isDismissed is true is not shown.
     */
    data class ErrorEvent(
        val contentItem: ContentItem,
        val error: ServiceResult.Error<*>,
        var isDismissed: Boolean = false
    )

    /**
     * Creates the plugin; PluginFactory reads an instance from the implementation's static FACTORY
     * field.
     */
    interface Factory {
        fun create(
            application: Application,
            offlineConfig: OfflineConfig,
            contentRepository: ContentRepository,
            playbackRepository: PlaybackRepository,
            preferencesDataStore: PreferencesDataStore,
            networkTimeProvider: Provider<Long>
        ): DownloadManager
    }
}
