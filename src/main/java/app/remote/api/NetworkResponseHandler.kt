/*
 * Maps a failed request's exception to a ServiceResult.Error code, and wraps successful data in
 * ServiceResult.Success. Checks run in a fixed order: connectivity first, then timeouts, then HTTP
 * status, with any other exception given NO_CODE. Two 403 cases have side effects through lazily
 * resolved providers: an entitlement refusal reloads the user profile and an authentication
 * refusal logs out.
 */
package app.remote.api

import android.app.Application
import app.extensions.isNetworkConnected
import app.playback2.AuthRepository
import app.playback2.UserRepository
import java.net.SocketTimeoutException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.TimeoutCancellationException
import timber.log.Timber
import retrofit2.HttpException
import tv.accedo.one.core.network.NetworkErrorCodes

open class NetworkResponseHandler
@Inject
constructor(
  private val application: Application,
  private val userRepository: Provider<UserRepository>,
  private val authRepository: Provider<AuthRepository>
) {
  suspend fun <T> handleException(e: Exception): ServiceResult<T> {
    Timber.e(e)
    // Connectivity is checked before the exception type, so a timeout while offline is reported as
    // NO_CONNECTION.
    return if (!application.isNetworkConnected()) {
      ServiceResult.Error(NetworkErrorCodes.NO_CONNECTION, e)
    } else if (e is SocketTimeoutException || e is TimeoutCancellationException) {
      ServiceResult.Error(NetworkErrorCodes.TIMEOUT, e)
    } else if (e is HttpException) {
      // Reading the error body consumes it, so it is read here only once, for logging.
      val errorBody = e.response()?.errorBody()?.string()
      Timber.w("HttpException. code: ${e.code()}, body: $errorBody")
      when {
        // Example: 503 maps to SERVER_ERROR, while 401 falls through to OTHER.
        e.code() in 500..599 -> ServiceResult.Error(NetworkErrorCodes.SERVER_ERROR, e)
        e.code() == 404 -> ServiceResult.Error(NetworkErrorCodes.NOT_FOUND, e)
        e.code() == 403 -> {
          when (e.response()?.headers()?.get("X-Forbidden-Reason")) {
            "entitlement" -> {
              try {
                // A failed profile reload is only logged, so the entitlement error is still
                // returned. The e passed below is the outer HttpException, because the catch
                // variable is out of scope there.
                userRepository.get().getProfile()
              } catch (e: Exception) {
                Timber.e(e)
              }
              ServiceResult.Error(NetworkErrorCodes.ENTITLEMENT_REQUIRED, e)
            }
            "authentication" -> {
              authRepository.get().logout(false)
              ServiceResult.Error(NetworkErrorCodes.AUTHENTICATION_REQUIRED, e)
            }
            "device-concurrency" -> ServiceResult.Error(NetworkErrorCodes.DEVICE_CONCURRENCY, e)
            "location" -> ServiceResult.Error(NetworkErrorCodes.GEO_BLOCKED, e)
            else -> {
              // Access restriction can also be flagged through a separate header
              val geoCheckFailed = e.response()?.headers()?.get("x-access-restricted") == "true"
              // Example: a 403 with no recognised reason but with x-access-restricted set to true
              // still maps to GEO_BLOCKED.
              if (geoCheckFailed) {
                ServiceResult.Error(NetworkErrorCodes.GEO_BLOCKED, e)
              } else {
                ServiceResult.Error(NetworkErrorCodes.OTHER, e)
              }
            }
          }
        }
        e.code() == 412 -> ServiceResult.Error(NetworkErrorCodes.PRECONDITION_FAILED, e)
        else -> ServiceResult.Error(NetworkErrorCodes.OTHER, e)
      }
    } else {
      ServiceResult.Error(NetworkErrorCodes.NO_CODE, e)
    }
  }

  fun <T : Any> success(data: T): ServiceResult<T> = ServiceResult.Success(data)

  /** The same as success, for results that may be null. */
  fun <T> handleSuccess(data: T): ServiceResult<T> = ServiceResult.Success(data)
}
