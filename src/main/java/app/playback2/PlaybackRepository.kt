/*
 * Sends authenticated playback requests through BeaconApi, with every call first reading a token
 * from AuthRepository and sending it as a "Bearer" header. Descriptor fetches, resume and batch
 * beacons wrap their outcome in a ServiceResult through NetworkResponseHandler, so callers get
 * either the parsed response or the handler's mapping of the caught exception. Interrupt and
 * single progress updates return nothing and only log failures. No state is kept between calls.
 */
package app.playback2

import logging.Logger
import app.remote.api.BeaconApi
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tv.accedo.one.core.model.content.BeaconEvent
import tv.accedo.one.core.model.content.DownloadDescriptor
import tv.accedo.one.core.model.content.PlaybackDescriptor

@Singleton
class PlaybackRepository @Inject constructor(
    private val responseHandler: NetworkResponseHandler,
    private val playbackService: BeaconApi,
    private val authRepository: AuthRepository
) {

    /**
     * A failure in getToken is caught by the same handler as a network failure, so it also comes
     * back as a ServiceResult instead of being thrown.
     */
    suspend fun getDownloadDescriptor(downloadUrl: String): ServiceResult<DownloadDescriptor> = try {
        val token = authRepository.getToken()
        val response = playbackService.fetchDownload(downloadUrl, "Bearer $token")
        responseHandler.success(response)
    } catch (ex: Exception) {
        Logger.logException(ex)
        responseHandler.handleException(ex)
    }

    suspend fun getPlaybackDescriptor(playbackUrl: String): ServiceResult<PlaybackDescriptor> = try {
        val token = authRepository.getToken()
        val response = playbackService.fetchPlayback(playbackUrl, "Bearer $token")
        responseHandler.success(response)
    } catch (ex: Exception) {
        Logger.logException(ex)
        responseHandler.handleException(ex)
    }

    /**
     * The caller gets no signal on failure, since the exception is only logged.
     */
    suspend fun sendPlaybackInterrupt(interruptUrl: String, positionSeconds: Int) {
        try {
            val token = authRepository.getToken()
            // The body has one field, so a position of 90 is sent as {"progress":90}.
            val json = buildJsonObject { put("progress", positionSeconds) }
            playbackService.sendInterrupt(interruptUrl, "Bearer $token", json)
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
    }


    suspend fun sendPlaybackResume(resumeUrl: String): ServiceResult<Any> = try {
        val token = authRepository.getToken()
        playbackService.sendResume(resumeUrl, "Bearer $token")
        // The response from sendResume is not used; success carries Unit, so callers learn only
        // that no exception was thrown.
        responseHandler.success(Unit)
    } catch (ex: Exception) {
        Logger.logException(ex)
        responseHandler.handleException(ex)
    }

    suspend fun updatePlaybackProgress(beaconUrl: String, seconds: Int) {
        try {
            val token = authRepository.getToken()
            val json = buildJsonObject { put("progress", seconds) }
            playbackService.sendBeacon(beaconUrl, "Bearer $token", json)
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
    }


    /**
     * The list is sent as given in one request, even when it is empty.
     */
    suspend fun updatePlaybackProgressBatch(beaconUrl: String, beacons: List<BeaconEvent>): ServiceResult<Unit> = try {
        val token = authRepository.getToken()
        playbackService.sendBeaconEvents(beaconUrl, "Bearer $token", beacons)
        responseHandler.success(Unit)
    } catch (ex: Exception) {
        Logger.logException(ex)
        responseHandler.handleException(ex)
    }
}
