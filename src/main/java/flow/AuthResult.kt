/*
 * Three-state authentication result: Idle, Success carrying the authentication component, or
 * Failure carrying the service error.
 */
package flow

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.components.AuthenticationComponent

sealed class AuthResult {
    object Idle : AuthResult()
    data class Success(val data: AuthenticationComponent) : AuthResult()
    data class Failure(val error: ServiceResult.Error<*>) : AuthResult()
}
