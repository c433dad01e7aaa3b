/*
 * Declares authenticated user endpoints as Retrofit calls on paths relative to the service base
 * URL. Each call sends the caller's token verbatim as the Authorization header. Lists come either
 * paged or whole. Favorites are added and removed with a JSON body, preferences are read and
 * written as raw JSON, and the profile can be fetched or deleted.
 */
package app.remote.api

import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import tv.accedo.one.core.model.ProfileComponent
import tv.accedo.one.core.model.content.CompactResponse
import tv.accedo.one.core.model.content.PaginatedResponse

/**
 * Retrofit service interface for managing user operations, preferences, and favorites.
 *
 * This API provides endpoints for managing user-related data including profile settings,
 * preferences, watch history and favorite content management.
 */
interface UserApi {
    /**
     * Page defaults to 1 and pageSize to 20 when the caller omits them; both are always sent as
     * query parameters.
     */
    @GET("user/watch-history")
    suspend fun getWatchHistory(
        @Header("Authorization") token: String,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): PaginatedResponse

    /**
     * Returns the full history in one compact response with no paging.
     */
    @GET("user/watch-history/all")
    suspend fun getWatchHistoryAll(
        @Header("Authorization") token: String,
    ): CompactResponse

    @GET("user/favorites")
    suspend fun getFavorites(
        @Header("Authorization") token: String,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): PaginatedResponse

    @GET("user/favorites/all")
    suspend fun getFavoritesAll(
        @Header("Authorization") token: String,
    ): CompactResponse

    @POST("user/favorites")
    suspend fun addFavorites(
        @Header("Authorization") token: String,
        @Body body: JsonObject,
    )

    @HTTP(method = "DELETE", path = "user/favorites", hasBody = true)
    suspend fun removeFavorites(
        @Header("Authorization") token: String,
        @Body body: JsonObject,
    )

    @GET("user/profile/preferences")
    suspend fun getPreferences(
        @Header("Authorization") token: String,
    ): JsonObject

    @PUT("user/profile/preferences")
    suspend fun updatePreferences(
        @Header("Authorization") token: String,
        @Body body: JsonObject,
    )

    @GET("user/profile")
    suspend fun getProfile(
        @Header("Authorization") token: String,
    ): ProfileComponent

    @HTTP(method = "DELETE", path = "user/profile")
    suspend fun deleteProfile(
        @Header("Authorization") token: String,
    )
}
