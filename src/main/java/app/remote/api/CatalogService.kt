/*
 * Declares the Retrofit catalog reads for items, search, channels, channel schedules, collections
 * and feeds. Paged calls share the page and pageSize query names from the two private constants,
 * and take their defaults from PagingDefaults, so omitting both sends page=1&pageSize=20.
 * Functions with an @Url parameter skip the fixed path and request the given string as is, which
 * lets a caller follow a URL it already holds.
 */
package app.remote.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import tv.accedo.one.core.model.content.ItemReponse
import tv.accedo.one.core.model.content.PaginatedResponse

/**
 * Private to this file, so only the paged queries below use these names.
 */
private const val PAGE_QUERY_PER_PAGE = "pageSize"
private const val PAGE_QUERY_PAGE = "page"

interface CatalogService {

  @GET("catalog/item/{itemId}")
  suspend fun getItem(@Path("itemId") id: String): ItemReponse

  @GET
  suspend fun getNextItem(@Url next: String): ItemReponse

  @GET
  suspend fun getNextPage(@Url next: String): PaginatedResponse

  @GET
  suspend fun getPaginatedNextAuthorized(
    @Header("Authorization") token: String,
    @Url next: String
  ): PaginatedResponse

  /**
   * Example: getSearchData("news") requests search?q=news&page=1&pageSize=20.
   */
  @GET("search")
  suspend fun getSearchData(
    @Query("q") query: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse

  @GET("catalog/channels")
  suspend fun getChannels(
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse

  @GET("catalog/channels/{channelId}/schedule")
  suspend fun getSchedule(
    @Path("channelId") channelId: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse

  /**
   * Uses the same path as getSchedule, plus from and until. Because these follow defaulted
   * parameters, a caller keeping the defaults must pass from and until by name.
   */
  @GET("catalog/channels/{channelId}/schedule")
  suspend fun getScheduleDated(
    @Path("channelId") channelId: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
    @Query("from") from: String,
    @Query("until") until: String,
  ): PaginatedResponse

  @GET("catalog/collection/{collectionId}")
  suspend fun getCollection(@Path("collectionId") id: String): PaginatedResponse

  /**
   * Uses the same path as getCollection, but adds an Authorization header and paging queries.
   */
  @GET("catalog/collection/{collectionId}")
  suspend fun getVideoCollection(
    @Path("collectionId") id: String,
    @Header("Authorization") token: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse

  @GET("catalog/collection/{itemId}/next")
  suspend fun getNextVideoCollection(
    @Path("itemId") id: String,
    @Header("Authorization") token: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse

  @GET
  suspend fun getFeedData(
    @Url feedUrl: String,
    @Header("Authorization") token: String,
    @Query(PAGE_QUERY_PAGE) page: Int = defaultPage,
    @Query(PAGE_QUERY_PER_PAGE) pageSize: Int = defaultPageSize,
  ): PaginatedResponse
}
