/*
 * Declares the Retrofit call that fetches one page by id for a given form factor.
 */
package app.remote.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import tv.accedo.one.core.model.components.complex.PageResponse

interface PageService {
  @GET("page/{pageId}") suspend fun getPage(
    @Path("pageId") pageId: String,
    @Query("form-factor") formFactor: String
  ): PageResponse
}
