package tv.accedo.one.app.playback

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.datastore.UserDataStore
import app.extensions.AdTrackingInfo
import app.extensions.getAdTrackingInfo
import app.playback2.BeaconRepository
import app.playback2.ContentRepository
import app.playback2.PlaybackItem
import app.playback2.PlaybackRepository
import app.playback2.getPlaybackDescriptorWithContentItem
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.app.downloads.HttpDownloadManager
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.Meta
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * The state of the player screen: the item to play and its playback descriptor (or the stored
 * descriptor of a download), the items to play next, the advertising id, and the playback beacons
 * (progress, resume, interrupt) sent to the URLs of the descriptor.
 */
@HiltViewModel
class VideoPlayerViewModel @Inject constructor(
    application: Application,
    private val playbackRepository: PlaybackRepository,
    private val contentRepository: ContentRepository,
    private val userDataStore: UserDataStore,
    private val downloadManager: DownloadManager?,
    private val beaconRepository: BeaconRepository,
) : AndroidViewModel(application) {

    private val mutablePlaybackInfo = MutableLiveData<PlaybackItem?>()
    private val mutableErrors = MutableLiveData<ServiceResult.Error<*>>()
    private val mutablePlayNext = MutableLiveData<List<ContentItem>>()
    private val mutableMeta = MutableLiveData<Meta>()
    private val mutableState = MutableLiveData<AdTrackingInfo>()

    /** The item being played with its descriptor; set once per [setVideo]. */
    val playbackInfo: LiveData<PlaybackItem?> = mutablePlaybackInfo

    /** Errors of loading the item or its descriptor. */
    val errors: LiveData<ServiceResult.Error<*>> = mutableErrors

    /** The items to play next (binge or up next), in the order of the feed. */
    val playNext: LiveData<List<ContentItem>> = mutablePlayNext

    /** The meta of the next-items feed: its type (BINGE, UP_NEXT), countdown and overlay. */
    val playNextMeta: LiveData<Meta> = mutableMeta

    /** The advertising id and its tracking limit. */
    val state: LiveData<AdTrackingInfo> = mutableState

    /** The URL of the next-items feed of the current item, if any. */
    val refsNext: String?
        get() = playbackInfo.value?.let { it.refs?.next?.takeIf { next -> next.isNotEmpty() } ?: it.contentItem.refsNext }

    fun setVideo(videoId: String, itemType: String, searchParams: ItemSearchParams?) {
        // The same video keeps its loaded item, e.g. after the view was recreated.
        if (mutablePlaybackInfo.value?.contentItem?.id == videoId) return
        viewModelScope.launch {
            // A downloaded item plays from its stored descriptor.
            val offline = offlinePlaybackItem(videoId)
            if (offline != null) {
                mutablePlaybackInfo.value = offline
                return@launch
            }
            // The item (an episode of a show is looked up by season and episode) and its descriptor.
            when (val result = contentRepository.getPlaybackDescriptorWithContentItem(playbackRepository, videoId, itemType, searchParams)) {
                is ServiceResult.Success -> mutablePlaybackInfo.value = result.data
                is ServiceResult.Error -> mutableErrors.value = result
            }
        }
    }

    private suspend fun offlinePlaybackItem(videoId: String): PlaybackItem? {
        val isDownloaded = withContext(Dispatchers.IO) { downloadManager?.isDownloaded(videoId) == true }
        // The download's LiveData is set where it is asked for, so on the main thread.
        val download = (if (isDownloaded) downloadManager?.getDownload(videoId) else null)?.value ?: return null
        val descriptor = download.metadata.playbackDescriptor
        // The downloaded copy of the stream is played, so no network is needed.
        val file = (downloadManager as? HttpDownloadManager)?.getDownloadedFile(videoId)
        val stream = file?.let { download.metadata.videoStream.copy(url = Uri.fromFile(it).toString()) }
        return PlaybackItem(
            stream?.let { descriptor.downloadInfo.copy(videoStreams = listOf(it)) } ?: descriptor.downloadInfo,
            descriptor.markers,
            PlaybackDescriptor.Watched(),
            null,
            descriptor.events,
            download.metadata.contentItem,
            null
        )
    }

    /** Fetches the descriptor of [contentItem] again (for a new DRM token) and hands it to [onReady]. */
    fun refreshPlaybackDescriptor(contentItem: ContentItem, onReady: (PlaybackDescriptor) -> Unit) {
        val playbackUrl = contentItem.videoPlayback ?: return
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { playbackRepository.getPlaybackDescriptor(playbackUrl) }) {
                is ServiceResult.Success -> onReady(result.data)
                is ServiceResult.Error -> mutableErrors.value = result
            }
        }
    }

    fun requestAdvertisingTrackInfo() {
        viewModelScope.launch {
            mutableState.value = withContext(Dispatchers.IO) { getApplication<Application>().getAdTrackingInfo() }
        }
    }

    /** Loads the next-items feed of the current item into [playNext] and [playNextMeta]. */
    fun fetchPlayNext() {
        val next = refsNext ?: return
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { contentRepository.getUrlPage(next) }) {
                is ServiceResult.Success -> {
                    mutableMeta.value = result.data.meta
                    mutablePlayNext.value = result.data.data
                }
                is ServiceResult.Error -> Logger.warn("Failed to fetch the next items: ${result.reason?.message}")
            }
        }
    }

    fun sendPlaybackResume() {
        val resume = playbackInfo.value?.refs?.resume?.takeIf { it.isNotEmpty() } ?: return
        GlobalScope.launch(Dispatchers.IO) { playbackRepository.sendPlaybackResume(resume) }
    }

    fun sendPlaybackInterrupt(positionSeconds: Int) {
        val interrupt = playbackInfo.value?.refs?.interrupt?.takeIf { it.isNotEmpty() } ?: return
        GlobalScope.launch(Dispatchers.IO) { playbackRepository.sendPlaybackInterrupt(interrupt, positionSeconds) }
    }

    /** At the end the interrupt reports the whole duration as watched (the end marker). */
    fun sendPlaybackInterruptAtEnd() {
        val item = playbackInfo.value ?: return
        sendPlaybackInterrupt(item.markers.fullyWatched ?: item.markers.end)
    }

    /**
     * Sends the progress to the beacon URL and stores the progress event (its template values
     * evaluated against the item, the player analytics and the progress) for the batch upload.
     */
    fun sendPlaybackProgress(
        currentSeconds: Int,
        totalSeconds: Int,
        progressEvent: Map<String, Any>?,
        playerAnalytics: BindingContext,
    ) {
        val item = playbackInfo.value ?: return
        val beacon = item.refs?.beacon?.takeIf { it.isNotEmpty() }
        GlobalScope.launch(Dispatchers.IO) {
            beacon?.let { playbackRepository.updatePlaybackProgress(it, currentSeconds) }
            if (progressEvent != null) {
                val context = playerAnalytics.plusElement(item.contentItemPlayed ?: item.contentItem)
                context.values["progress"] = mapOf("seconds" to currentSeconds, "duration" to totalSeconds)
                beaconRepository.updateBeacon(progressEvent.mapValues { (_, value) ->
                    if (value is String) context.evaluate(value) else value
                })
            }
        }
    }
}
