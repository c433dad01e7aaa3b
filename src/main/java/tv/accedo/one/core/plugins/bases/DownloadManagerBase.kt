/*
 * Keeps a persisted list of download metadata and turns it into observable download state, while
 * subclasses do the actual transfer through startDownload, renewDownload and toOneDownloads. On
 * construction, the stored list is read from encrypted file storage on a background coroutine, and
 * download waits for that read before it touches the list. A download call first records a
 * placeholder entry. It then saves images, fetches the tv show for episodes, the download
 * descriptor and sidecar subtitles, and finally swaps the placeholder for the full entry or a
 * failed copy. Each list change is followed by syncDownloads, which writes the list to disk under
 * a mutex and pushes fresh state into downloads and every cached per-item LiveData on the main
 * thread.
 */
package tv.accedo.one.core.plugins.bases

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.annotation.CallSuper
import bindings.toBindingContext
import app.datastore.PreferencesDataStore
import common.exhaustive
import app.extensions.selectPreferredStream
import app.extensions.getValueByKeyPath
import app.extensions.getUrlFromKeyPath
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import javax.inject.Provider
import app.playback2.ContentRepository
import app.playback2.PlaybackRepository
import app.remote.api.ServiceResult
import app.crypto.KeyValueStore
import app.crypto.SecureFileStorage
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.Subtitle
import tv.accedo.one.core.network.NetworkErrorCodes
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.typeOf

/**
 * Also acts as a shared-preferences change listener, but onSharedPreferenceChanged is not
 * implemented here, so a concrete subclass has to supply it.
 */
@Suppress("TooManyFunctions")
abstract class DownloadManagerBase(
    val context: Context,
    val offlineConfig: OfflineConfig,
    val contentRepository: ContentRepository,
    val playbackRepository: PlaybackRepository,
    val preferencesDataStore: PreferencesDataStore,
    val networkTimeProvider: Provider<Long>
) : DownloadManager, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Guards only the body of syncDownloads, so disk writes and LiveData refreshes run one at a
     * time; edits to metadatas themselves happen outside it.
     */
    private val mutex: Mutex = Mutex()
    private val secureFileStorage = SecureFileStorage(context, "offlineMode")

    /**
     * The list that is persisted and mapped into every LiveData. Copy-on-write lets syncDownloads
     * and toOneDownloads iterate a stable snapshot while other coroutines add or remove entries.
     */
    private val metadatas: CopyOnWriteArrayList<DownloadManager.OneDownload.Metadata> = CopyOnWriteArrayList()
    val downloads: MutableLiveData<List<DownloadManager.OneDownload>> = MutableLiveData(emptyList())
    /**
     * Per-item LiveData handed out by getDownload, in insertion order. Entries are never removed;
     * after an item leaves the list, its LiveData receives null on the next sync.
     */
    val downloadsById: MutableMap<String, MutableLiveData<DownloadManager.OneDownload>> = LinkedHashMap()
    val mutableLatestErrorEvent: MutableLiveData<DownloadManager.ErrorEvent> = MutableLiveData()
    /**
     * Completed in the finally block, so download never waits forever, even when reading storage
     * fails.
     */
    private val storedMetadatasLoaded = CompletableDeferred<Unit>()

    override val latestErrorEvent: LiveData<DownloadManager.ErrorEvent>
        get() = mutableLatestErrorEvent

    init {
        GlobalScope.launch {
            try {
                // On a StorageException metadatas stays empty, and the app starts with no
                // downloads.
                val storedMetadatas = secureFileStorage.get<ArrayList<DownloadManager.OneDownload.Metadata>>(
                    DOWNLOADS_KEY,
                    typeOf<ArrayList<DownloadManager.OneDownload.Metadata>>()
                )
                // Entries without a stream url can't be played, so they are stored as failed
                metadatas.addAll(storedMetadatas.map {
                    if (it.videoStream.url.isBlank()) {
                        it.copy(isFailedLicense = true)
                    } else {
                        it
                    }
                })
            } catch (e: KeyValueStore.StorageException) {
                Logger.exception(e)
            } finally {
                storedMetadatasLoaded.complete(Unit)
            }

            // Registration comes after loading. An exception other than StorageException still
            // completes the deferred, but it escapes the try and skips this registration.
            preferencesDataStore.preferences.registerOnSharedPreferenceChangeListener(this@DownloadManagerBase)
        }
    }

    /**
     * Maps each metadata to a OneDownload carrying its current state. Called on every read and
     * sync, so it runs often.
     */
    abstract suspend fun List<DownloadManager.OneDownload.Metadata>.toOneDownloads(): List<DownloadManager.OneDownload>

    fun postError(
        contentItem: ContentItem,
        message: String,
        error: ServiceResult.Error<*> = ServiceResult.Error<Any>()
    ) {
        // Logs with the error's reason when one is present. The default Error passed in carries no
        // reason or code.
        error.reason?.let { Logger.error(it, message) } ?: Logger.error(message)
        // postValue can be called from any thread, but several posts made before the main thread
        // runs may deliver only the last.
        mutableLatestErrorEvent.postValue(DownloadManager.ErrorEvent(contentItem, error))
    }

    /**
     * Method to request new download.
     *
     * @param contentItem the content that should be downloaded.
     * It will download the descriptor referenced by `item.refs.download`.
     */
    override fun download(contentItem: ContentItem) {
        // Runs on Main because getDownload and the LiveData updates below set values directly.
        GlobalScope.launch(Dispatchers.Main) {
            storedMetadatasLoaded.await()
            // Besides reading the state, this registers a LiveData for the id in downloadsById.
            val currentDownload = getDownload(contentItem.id)
            val currentState = currentDownload.value?.state
            // An entry that is already in progress is left alone. Any other state, including null
            // when there is no entry, or a failed one, carries on.
            if (currentState in listOf(
                DownloadManager.DownloadState.INITIALIZING,
                DownloadManager.DownloadState.QUEUED,
                DownloadManager.DownloadState.DOWNLOADING,
                DownloadManager.DownloadState.PAUSED
            )) {
                // no need to take action here as we're already downloading
                return@launch
            }
            // An entry that is DOWNLOADED or EXPIRED later goes through renewDownload instead of
            // startDownload.
            val isRenewCall = currentState in listOf(
                DownloadManager.DownloadState.DOWNLOADED,
                DownloadManager.DownloadState.EXPIRED
            )

            val currentOneDownloadMetadata = metadatas.firstOrNull { it.contentItem.id == contentItem.id }
            val newOneDownloadMetadata = DownloadManager.OneDownload.Metadata(contentItem)
            // The placeholder holds only the content item. It takes the old entry's index, or is
            // appended, and is saved at once. Its object identity is checked again before
            // starting.
            replace(metadatas, currentOneDownloadMetadata, newOneDownloadMetadata)

            val contentItemImage = offlineConfig.properties.itemImage
            // The image is stored under the content id, using the key path from the offline
            // config.
            ResourceLoader.saveResource(contentItem.id, contentItem.toBindingContext().getUrlFromKeyPath(contentItemImage))

            // Episodes also store their tv show and its image
            var posterContentItem: ContentItem? = null
            if (contentItem.subtype == "TV_SHOW_EPISODE") {
                val tvShowBindingContext = contentItem.toBindingContext()
                val tvShowPath = if ("item.refs.tvShow".contains("{{")) {
                    tvShowBindingContext.evaluate("item.refs.tvShow")
                } else {
                    "item.refs.tvShow"
                }
                // The path is split on dots, for example "item.refs.tvShow" becomes ["item",
                // "refs", "tvShow"]. A missing or non-string value yields an empty id.
                val tvShowId = tvShowBindingContext.values.getValueByKeyPath(tvShowPath.split(".")) as? String ?: ""

                val result = withContext(Dispatchers.IO) {
                    contentRepository.getItem(tvShowId, "TV_SHOW")
                }
                posterContentItem = when (result) {
                    is ServiceResult.Success -> result.data
                    is ServiceResult.Error -> {
                        // The placeholder stays in the list marked as failed, and the episode
                        // image saved above stays on disk.
                        markAsFailed(metadatas, newOneDownloadMetadata)
                        postError(contentItem, "Could not fetch tvShow for episode.", result)
                        return@launch
                    }
                }
            }
            // Stored under the tv show id, which is the id that clear and deleteDownload later
            // remove.
            if (posterContentItem != null) {
                ResourceLoader.saveResource(
                    posterContentItem.id,
                    posterContentItem.toBindingContext().getUrlFromKeyPath(contentItemImage)
                )
            }

            // Fetch the download descriptor
            val downloadBindingContext = contentItem.toBindingContext()
            val downloadPath = if ("item.refs.download".contains("{{")) {
                downloadBindingContext.evaluate("item.refs.download")
            } else {
                "item.refs.download"
            }
            val downloadRef = downloadBindingContext.values.getValueByKeyPath(downloadPath.split(".")) as? String ?: ""
            val result0 = withContext(Dispatchers.IO) {
                playbackRepository.getDownloadDescriptor(downloadRef)
            }

            // An entitlement error removes the entry and its image completely. Any other error
            // keeps the entry, marked as failed.
            if (result0 !is ServiceResult.Success) {
                if (result0 is ServiceResult.Error) {
                    if (result0.code == NetworkErrorCodes.ENTITLEMENT_REQUIRED) {
                        deleteDownload(contentItem.id)
                    } else {
                        markAsFailed(metadatas, newOneDownloadMetadata)
                    }
                    postError(contentItem, "Failed to fetch downloadDescriptor. Not doing anything.", result0)
                }
                return@launch
            }

            // Picks one stream from the descriptor, or null when none qualifies.
            val downloadableInformation = result0.data
                .downloadInfo
                .selectPreferredStream()

            if (downloadableInformation == null) {
                markAsFailed(metadatas, newOneDownloadMetadata)
                postError(contentItem, "No downloadable streams found in DownloadDescriptor.")
                return@launch
            }

            val downloadableSubtitles = result0.data.downloadInfo.subtitles
            val localizedDownloadableSubtitles = mutableListOf<Subtitle>()
            // Each subtitle is saved under "<id>_<internalId>_vtt", for example "42_en_vtt" for
            // item 42 and internal id en. One failure fails the whole download, and subtitles
            // saved before it remain on disk.
            for (downloadableSubtitle in downloadableSubtitles) {
                val contentItemSubtitle = ResourceLoader.saveResource(
                    contentItem.id + "_" + downloadableSubtitle.internalId + "_vtt",
                    downloadableSubtitle.url
                )
                if (contentItemSubtitle != null) {
                    // the subtitle now points at the local file
                    localizedDownloadableSubtitles.add(
                        downloadableSubtitle.copy(Uri.fromFile(contentItemSubtitle).toString())
                    )
                } else {
                    markAsFailed(metadatas, newOneDownloadMetadata)
                    postError(contentItem, "Failed to fetch sidecar subtitle '${downloadableSubtitle.url}'")
                    return@launch
                }
            }
            // The stored descriptor keeps everything from the fetched one except that subtitles
            // now hold the local file uris.
            val downloadDescriptor = result0.data.copy(
                downloadInfo = result0.data.downloadInfo.copy(subtitles = localizedDownloadableSubtitles)
            )

            val downloadMetadata = DownloadManager.OneDownload.Metadata(
                contentItem,
                posterContentItem,
                downloadableInformation,
                downloadDescriptor
            )
            // Identity is checked with ===, so only this call's own placeholder counts; clear or
            // deleteDownload during the awaits above removes it.
            if (metadatas.none { it === newOneDownloadMetadata }) {
                // the entry was deleted while the download was being prepared
                return@launch
            }
            // A false result from the subclass stores the entry as failed and posts an error.
            val areDownloadsMarked = if (isRenewCall) {
                renewDownload(downloadMetadata)
            } else {
                startDownload(downloadMetadata)
            }
            // The full metadata replaces the placeholder at its index and is persisted.
            replace(metadatas, newOneDownloadMetadata, downloadMetadata.copy(isFailedLicense = !areDownloadsMarked))

            if (!areDownloadsMarked) {
                postError(contentItem, "The underlying downloadManager has failed while performing start/renew download.")
            }
        }.exhaustive
    }

    abstract suspend fun startDownload(metadata: DownloadManager.OneDownload.Metadata): Boolean

    abstract suspend fun renewDownload(metadata: DownloadManager.OneDownload.Metadata): Boolean

    /**
     * Assigns the value directly, so callers must be on the main thread.
     */
    override suspend fun getDownloads(): LiveData<List<DownloadManager.OneDownload>> {
        downloads.value = metadatas.toOneDownloads()
        return downloads
    }

    @CallSuper
    override suspend fun clear() {
        // Removes the content image and the poster image, taking the poster id from the stored tv
        // show or from the item's tvShowId.
        metadatas.forEach {
            // id of main content always exists
            ResourceLoader.removeResource(it.contentItem.id)
            // id of poster may or may not exist, check first
            val id = it.tvShow?.id ?: it.contentItem.tvShowId
            if (id != null) {
                ResourceLoader.removeResource(id)
            }
        }
        metadatas.clear()
        // Writes the now empty list to disk and sets every cached LiveData to null.
        syncDownloads()
    }

    @CallSuper
    override suspend fun deleteDownload(itemId: String) {
        Logger.debug("deleteDownload($itemId)")
        // An unknown id returns without any change.
        val oneDownloadMetadata = this.metadatas.firstOrNull { it.contentItem.id == itemId } ?: return
        metadatas.remove(oneDownloadMetadata)
        syncDownloads()

        // remove stray files. id of main content always exists
        ResourceLoader.removeResource(oneDownloadMetadata.contentItem.id)
        // id of poster may or may not exist.
        val tvShowId = oneDownloadMetadata.contentItem.tvShowId
        // The poster image is kept while another entry still has the same tvShowId. For example,
        // deleting one of two episodes of a show keeps its poster.
        if (metadatas.none { it.contentItem.tvShowId == tvShowId }) {
            tvShowId?.let { ResourceLoader.removeResource(it) }
        }
    }

    override suspend fun getDownload(itemId: String): LiveData<DownloadManager.OneDownload> {
        // An existing LiveData is reused, so current observers keep receiving updates. The direct
        // value set requires the main thread.
        val download = downloadsById[itemId] ?: MutableLiveData()
        val oneDownloads = metadatas.toOneDownloads()
        download.value = oneDownloads.find { it.metadata.contentItem.id == itemId }
        downloadsById[itemId] = download
        return download
    }

    /**
     * Maps the whole list on each call, then compares the item's state with DOWNLOADED.
     */
    override suspend fun isDownloaded(itemId: String): Boolean {
        val oneDownloads = metadatas.toOneDownloads()
        return oneDownloads.find { it.metadata.contentItem.id == itemId }?.state == DownloadManager.DownloadState.DOWNLOADED
    }

    /**
     * Marks an [OneDownload] Metadata as having failed the download process
     * This will also trigger a persisted update of the list
     */
    private suspend fun markAsFailed(
        __metadatas: MutableList<DownloadManager.OneDownload.Metadata>,
        itemToMarkFailed: DownloadManager.OneDownload.Metadata
    ) {
        // The failed copy takes the item's position through replace, which also persists the list.
        replace(__metadatas, itemToMarkFailed, itemToMarkFailed.copy(isFailedLicense = true))
    }

    /**
     * Replaces an [OneDownload] Metadata with another at the same position, or appends it
     * when the old one is not in the list.
     * This will also trigger a persisted update of the list
     *
     * @param oldItem the object that `itemToReplaceWith` will replace
     * @param itemToReplaceWith metadata that will be persisted in this [OneDownload] instance
     */
    private suspend fun replace(
        __metadatas: MutableList<DownloadManager.OneDownload.Metadata>,
        oldItem: DownloadManager.OneDownload.Metadata?,
        itemToReplaceWith: DownloadManager.OneDownload.Metadata
    ) {
        // Uses equals to find the index. A null oldItem gives -1, so the new item is appended.
        val indexOf = __metadatas.indexOf(oldItem)
        __metadatas.remove(oldItem)
        if (indexOf >= 0) {
            __metadatas.add(indexOf, itemToReplaceWith)
        } else {
            __metadatas.add(itemToReplaceWith)
        }
        // Each replacement is persisted and published right away.
        syncDownloads()
    }

    /**
     *
     * @param writeToDisk whether the list is also written to the secure storage
     */
    suspend fun syncDownloads(writeToDisk: Boolean = true) {
        // Serializes writes and updates of the download list
        mutex.withLock {
            if (writeToDisk) {
                // Copied into an ArrayList so the stored value matches the ArrayList type given to
                // the storage.
                val metadatasCopy = arrayListOf<DownloadManager.OneDownload.Metadata>()
                metadatasCopy.addAll(metadatas)
                secureFileStorage.put(
                    DOWNLOADS_KEY,
                    metadatasCopy,
                    typeOf<ArrayList<DownloadManager.OneDownload.Metadata>>()
                )
            }
            // Mapping inside the lock keeps the published state in the same order as the disk
            // writes.
            val downloads = metadatas.toOneDownloads()
            withContext(Dispatchers.Main) {
                this@DownloadManagerBase.downloads.value = downloads
                // Refreshes every cached per-item LiveData; an id no longer in the list gets null.
                downloadsById.forEach { entry ->
                    entry.value.value = downloads.find { it.metadata.contentItem.id == entry.key }
                }
            }
        }
    }

    companion object {
        /**
         * Key under which the metadata list is stored in the secure file storage.
         */
        private const val DOWNLOADS_KEY = "oneDownloads"
    }
}
