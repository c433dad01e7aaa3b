/*
 * Fetches the sign-in screen components for password recovery, login and registration from
 * AuthService, and returns each as a ServiceResult. Every method works the same way: the response
 * handler's success wraps a returned component, and a thrown exception is logged, then turned into
 * a result by that same handler.
 */
package app.playback2

import app.remote.api.AuthService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import tv.accedo.one.core.model.components.AuthenticationComponent

@Singleton
class AuthUiRepository @Inject constructor(
    private val responseHandler: NetworkResponseHandler,
    private val authService: AuthService
) {
    suspend fun getForgotPasswordPage(): ServiceResult<AuthenticationComponent> {
        return try {
            responseHandler.success(authService.getForgotPasswordComponent())
        } catch (e: Exception) {
            // Exceptions are logged and passed to the handler's result, not rethrown, so callers
            // check the ServiceResult instead of catching.
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    suspend fun getLoginPage(): ServiceResult<AuthenticationComponent> {
        return try {
            responseHandler.success(authService.getLoginComponent())
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    /**
     * Any failure here reaches the caller only through the returned ServiceResult, the same as in
     * the other two fetches.
     */
    suspend fun getRegisterPage(): ServiceResult<AuthenticationComponent> {
        return try {
            responseHandler.success(authService.getRegistrationComponent())
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }
}
