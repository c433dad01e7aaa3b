/*
 * Declares Retrofit endpoints for app config, menu, locales and translations, where config and
 * menu are filtered by the form-factor query.
 */
package app.remote.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import tv.accedo.one.core.model.config.Bootstrap
import tv.accedo.one.core.model.config.OneConfig
import tv.accedo.one.core.model.config.OneLocales
import tv.accedo.one.core.model.config.OneMenu
import tv.accedo.one.core.model.config.OneTranslations

interface ConfigService {

  @GET("config")
  suspend fun getConfig(@Query("form-factor") formFactors: String): OneConfig

  @GET
  suspend fun getEnv(@Url bootstrapUrl: String): Bootstrap

  @GET("menu")
  suspend fun getMenu(@Query("form-factor") formFactors: String): OneMenu

  @GET("i18n/locales")
  suspend fun getLocales(): OneLocales

  @GET("i18n/translations/{locale}")
  suspend fun getTranslations(@Path("locale") locale: String): OneTranslations
}
