/*
 * Declares Retrofit calls whose target address the caller supplies whole through @Url, so no path
 * is fixed here. Each call sends the caller's token verbatim as the Authorization header. GET
 * calls decode a descriptor, and POST calls send a JSON or event-list body and return nothing.
 */
package app.remote.api

import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Header
import retrofit2.http.Url
import tv.accedo.one.core.model.content.BeaconEvent
import tv.accedo.one.core.model.content.DownloadDescriptor
import tv.accedo.one.core.model.content.PlaybackDescriptor

interface BeaconApi {

    @POST
    suspend fun sendResume(
        @Url resumeUrl: String,
        @Header("Authorization") token: String,
    )

    @GET
    suspend fun fetchPlayback(
        @Url playbackUrl: String,
        @Header("Authorization") token: String,
    ): PlaybackDescriptor

    @POST
    suspend fun sendInterrupt(
        @Url interruptUrl: String,
        @Header("Authorization") token: String,
        @Body body: JsonObject,
    )

    @POST
    suspend fun sendBeacon(
        @Url beaconUrl: String,
        @Header("Authorization") token: String,
        @Body body: JsonObject,
    )

    /**
     * Sends a batch of events as one JSON array in a single request, unlike sendBeacon, which
     * posts a single object.
     */
    @POST
    suspend fun sendBeaconEvents(
        @Url beaconUrl: String,
        @Header("Authorization") token: String,
        @Body body: List<BeaconEvent>,
    )

    @GET
    suspend fun fetchDownload(
        @Url downloadUrl: String,
        @Header("Authorization") token: String,
    ): DownloadDescriptor
}
