/*
 * Declares the Retrofit endpoints for registration, login, password reset, token refresh, a
 * handshake, logout, TVE provider sign-in and second screen code sign-in. Each GET and POST pair
 * on one auth path works together: the GET returns the AuthenticationComponent for the form, and
 * the POST sends the caller's JSON body to the same path. A non-2xx reply surfaces as a retrofit
 * HttpException, which NetworkResponseHandler turns into an error code.
 */
package app.remote.api

import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import tv.accedo.one.core.model.UserToken
import tv.accedo.one.core.model.components.AuthenticationComponent
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenConfig
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenStatusResponse
import tv.accedo.one.core.model.tve.MvpdsResponse
import tv.accedo.one.core.model.tve.TveAuthResponse

interface AuthService {
  @GET("auth/register")
  suspend fun getRegistrationComponent(): AuthenticationComponent

  @POST("auth/register")
  suspend fun register(@Body registrationCredentials: JsonObject): AuthenticationComponent

  @GET("auth/login")
  suspend fun getLoginComponent(): AuthenticationComponent

  @POST("auth/login")
  suspend fun login(@Body loginCredentialsJson: JsonObject): AuthenticationComponent

  @GET("auth/forgotpassword")
  suspend fun getForgotPasswordComponent(): AuthenticationComponent

  @POST("auth/forgotpassword")
  suspend fun forgotPassword(@Body registrationCredentials: JsonObject): AuthenticationComponent

  /**
   * The result type is nullable, so callers must handle a missing component.
   */
  @POST("auth/refresh")
  suspend fun refreshAuthToken(@Body refreshToken: JsonObject): AuthenticationComponent?

  @POST("hello")
  suspend fun handshake(@Body body: JsonObject): UserToken

  /**
   * The token string is sent as the Authorization header exactly as given, so nothing here adds a
   * scheme prefix.
   */
  @POST("auth/logout")
  suspend fun logout(@Header("Authorization") token: String)

  // TVE
  @POST("auth/tve/authenticate")
  suspend fun authenticateTve(@Body body: JsonObject): TveAuthResponse

  @GET("auth/tve/mvpds")
  suspend fun getTveMvpds(): MvpdsResponse

  // Second screen login
  @POST("auth/code")
  suspend fun requestSecondScreenCode(
    @Header("Authorization") token: String,
    @Body loginCredentialsJson: JsonObject
  ): SecondScreenConfig

  /**
   * Retrofit URL-encodes the code before placing it in the path.
   */
  @GET("auth/code/{code}")
  suspend fun getSecondScreenStatusByCode(
    @Header("Authorization") token: String,
    @Path("code") code: String
  ): SecondScreenStatusResponse?

  @GET
  suspend fun getSecondScreenStatus(@Url url: String): SecondScreenStatusResponse
}
