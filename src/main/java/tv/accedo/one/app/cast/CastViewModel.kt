/*
 * Everything passes through the lazy `supported` flag: when it is false, castContext, sessionHost
 * and the listener calls are all null or no-ops. initialize registers the cast-state listener,
 * which posts the overlay prompt, and onCleared removes it. playOnCast fetches the item and
 * descriptor, then calls loadMedia, which first sends the hash message on the config's channel and
 * then suspends until the load callback answers. Each step is published on the single castResult
 * stream: FETCHING, FETCHED, LOADING and LOADED Progress values, or an Error at any point.
 */
package tv.accedo.one.app.cast

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cast.isCastAvailable
import app.cast.toMediaInfo
import app.datastore.UserDataStore
import app.extensions.hasEnabledCast
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.playback.resolveContentItem
import app.playback.resumePosition
import app.playback2.getPlaybackDescriptorWithContentItem
import app.playback2.PlaybackRepository
import app.remote.api.ServiceResult
import app.remote.api.ServiceVariationFactory
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.common.api.Status
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.buildJsonObject
import logging.Logger
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.config.Cast

/**
 * Chromecast state of an activity: whether casting is enabled (remote config) and supported
 * (Cast context and Play services), the session, the introductory overlay, and loading an item on
 * the receiver (item and playback descriptor from the backend, the user's tokens and the org/api
 * hashes handed to the custom receiver on the config's channel).
 */
@HiltViewModel
class CastViewModel @Inject constructor(
    application: Application,
    private val configRepository: ConfigRepository,
    private val contentRepository: ContentRepository,
    private val playbackRepository: PlaybackRepository,
    private val userDataStore: UserDataStore,
    private val serviceVariationFactory: ServiceVariationFactory,
) : AndroidViewModel(application) {

    /**
     * The observer of castResult sees either Progress steps in the order of State below, or one
     * Error that ends the sequence.
     */
    sealed class CastResult {
        /** Loading on the receiver failed. */
        data class Error(val error: Throwable) : CastResult() {
            /**
             * An empty string when the throwable carries no message.
             */
            val message: String get() = error.message ?: ""
        }

        /** A step of showing the overlay or loading media. */
        data class Progress(val state: State) : CastResult()

        enum class State {
            SHOW_INTRODUCTORY_OVERLAY,
            PLAYBACK_DESCRIPTOR_FETCHING,
            PLAYBACK_DESCRIPTOR_FETCHED,
            REMOTE_MEDIA_LOADING,
            REMOTE_MEDIA_LOADED,
        }
    }

    /**
     * The coroutines set it on the main thread with value; the cast-state listener uses postValue
     * instead.
     */
    private val mutableCastResult = MutableLiveData<CastResult>()
    val castResult: LiveData<CastResult> = mutableCastResult

    /**
     * Lazy, so availability is checked once on first use; later changes to Play services are not
     * seen.
     */
    private val supported: Boolean by lazy { getApplication<Application>().isCastAvailable() }

    private val castContext: CastContext?
        // isCastAvailable() (behind supported) has started the shared instance; null until it is ready.
        get() = if (supported) CastContext.getSharedInstance() else null

    /**
     * The first enabled Cast entry, read afresh on every access, so a refreshed config takes
     * effect without recreating the view model.
     */
    private val castConfig: Cast?
        get() = configRepository.getS3Config().features.cast.firstOrNull { it.enabled }

    /** The session manager, while cast is supported. */
    val sessionHost: SessionManager?
        get() = castContext?.sessionManager

    /**
     * False when cast is unsupported, when there is no current cast session, or when that session
     * is not connected.
     */
    val isCastConnected: Boolean
        get() = sessionHost?.currentCastSession?.isConnected == true

    /**
     * Posts again on every state change other than NO_DEVICES_AVAILABLE, so the overlay prompt can
     * arrive more than once.
     */
    private val castStateListener = CastStateListener { state ->
        // Devices became available: time to introduce the cast button.
        if (state != CastState.NO_DEVICES_AVAILABLE && shouldShowCastOverlay()) {
            mutableCastResult.postValue(CastResult.Progress(CastResult.State.SHOW_INTRODUCTORY_OVERLAY))
        }
    }

    fun isCastEnabled(): Boolean = configRepository.getS3Config().hasEnabledCast()

    fun isCastSupported(): Boolean = supported

    /**
     * Requires both the remote config switch and device support.
     */
    fun isCastAvailable(): Boolean = isCastEnabled() && isCastSupported()

    /**
     * False when there is no enabled cast config or it has no properties.
     */
    fun shouldShowCastOverlay(): Boolean = castConfig?.properties?.introductionOverlayEnabled == true

    /** Listens to the cast state for the activity's lifetime (the view model's). */
    fun initialize(activity: Activity) {
        // When cast is unavailable, no listener is registered, and onCleared's removal is then a
        // no-op.
        if (!isCastAvailable()) return
        Logger.debug("Cast initialised for ${activity.javaClass.simpleName}")
        // Removing before adding keeps one registration when initialize runs more than once, for
        // example through registerActivity.
        castContext?.removeCastStateListener(castStateListener)
        castContext?.addCastStateListener(castStateListener)
    }

    fun registerActivity(activity: Activity) = initialize(activity)

    override fun onCleared() {
        castContext?.removeCastStateListener(castStateListener)
        super.onCleared()
    }

    /** Loads the item (and its playback descriptor) and plays it on the connected receiver. */
    fun playOnCast(contentId: String, contentType: String, searchParams: ItemSearchParams?) {
        viewModelScope.launch {
            mutableCastResult.value = CastResult.Progress(CastResult.State.PLAYBACK_DESCRIPTOR_FETCHING)
            // A failure without a reason becomes a Throwable whose message is the code; for
            // example, code 404 with a null reason gives the message "404".
            val playbackItem = when (
                val result = contentRepository.getPlaybackDescriptorWithContentItem(playbackRepository, contentId, contentType, searchParams)
            ) {
                is ServiceResult.Success -> result.data
                is ServiceResult.Error -> return@launch fail(result.reason ?: Throwable(result.code.toString()))
            }
            mutableCastResult.value = CastResult.Progress(CastResult.State.PLAYBACK_DESCRIPTOR_FETCHED)
            val item = playbackItem.resolveContentItem()
            val mediaInfo = playbackItem.toMediaInfo(getApplication(), userDataStore.getUserState(), item.isLive())
            // Playback starts at the resume position taken from the item's watched data.
            loadMedia(mediaInfo, playbackItem.watched.resumePosition())
        }
    }

    /** Hands the org and api hashes to the receiver, then loads [mediaInfo] at [positionMillis]. */
    fun loadMedia(mediaInfo: MediaInfo, positionMillis: Long) {
        // With no current session or no remote media client, it returns without publishing
        // anything, so observers get no Progress or Error.
        val session: CastSession = sessionHost?.currentCastSession ?: return
        val client = session.remoteMediaClient ?: return
        viewModelScope.launch {
            mutableCastResult.value = CastResult.Progress(CastResult.State.REMOTE_MEDIA_LOADING)
            try {
                sendHashes(session)
                // Suspends until ConnectCallback resumes the continuation. The callback is
                // unregistered if the coroutine is cancelled.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    val callback = ConnectCallback(session, client, continuation)
                    client.registerCallback(callback)
                    continuation.invokeOnCancellation { client.unregisterCallback(callback) }
                    // The current time given here is the position in milliseconds passed to
                    // loadMedia.
                    client.load(
                        MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(true)
                            .setCurrentTime(positionMillis)
                            .build()
                    )
                }
                mutableCastResult.value = CastResult.Progress(CastResult.State.REMOTE_MEDIA_LOADED)
            } catch (e: Throwable) {
                // Failures from both sendHashes and the load callback end up here as a single
                // Error.
                fail(e)
            }
        }
    }

    /**
     * Returns null, and sends nothing, when there is no cast config or its channel is empty.
     * loadMedia does not use the returned status.
     */
    private suspend fun sendHashes(session: CastSession): Status? {
        val properties = castConfig?.properties ?: return null
        if (properties.channel.isEmpty()) return null
        // Values from the config win; an empty one falls back to the service variation currently
        // in use.
        val orgHash = properties.orgHash.ifEmpty { serviceVariationFactory.currentOrgHash }
        val apiHash = properties.apiHash.ifEmpty { serviceVariationFactory.currentApiHash }
        val message = buildJsonObject(HashJsonBuilder(orgHash, apiHash)).toString()
        // Suspends until StatusCallback resumes with the result of the send.
        return suspendCancellableCoroutine { continuation ->
            session.sendMessage(properties.channel, message).setResultCallback(StatusCallback<Status>(continuation))
        }
    }

    /**
     * Every failure is both logged and published as an Error result.
     */
    private fun fail(error: Throwable) {
        Logger.error(error, "Cast failed.")
        mutableCastResult.value = CastResult.Error(error)
    }
}
