package app.playback2

import android.app.Application
import app.datastore.UserDataStore
import app.extensions.buildDeviceInfo
import app.extensions.buildNetworkInfo
import app.extensions.launchAmazonActivity
import app.remote.api.AuthService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.Logger
import tv.accedo.one.core.model.components.AuthResponse
import tv.accedo.one.core.model.tve.MetaSuccess
import tv.accedo.one.core.model.tve.Mvpd
import tv.accedo.one.core.model.tve.TveAuthResponse

@Singleton
class AuthTveRepository @Inject constructor(
    private val application: Application,
    @Named("deeplinkReceiver") private val deeplinkReceiver: String,
    private val authService: AuthService,
    val userDataStore: UserDataStore,
    val userRepository: Provider<UserRepository>,
    private val responseHandler: NetworkResponseHandler
) {

    suspend fun getProviderList(): ServiceResult<List<Mvpd>> {
        return try {
            responseHandler.success(authService.getTveMvpds().mvpds)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }


    /**
     * A null providerId or authorizationCode is left out of the request body instead of being sent
     * as a null field.
     */
    suspend fun getTveAuthResponse(providerId: String? = null, authorizationCode: String? = null): ServiceResult<TveAuthResponse> {
        return try {
            val tveJson = buildJsonObject {
                put("deviceInfo", application.buildDeviceInfo())
                put("networkInfo", application.buildNetworkInfo())
                providerId?.let { put("mvpdId", it) }
                authorizationCode?.let { put("authorizationCode", it) }
            }
            val authJson = authService.authenticateTve(tveJson)
            // Only a MetaSuccess reply stores the user and reports Amazon capabilities. Any other
            // reply still comes back as a success result, so callers must check _meta.
            if (authJson._meta is MetaSuccess) {
                // The user is stored and refreshed before the report, so those steps have
                // already finished when the signed-in capabilities are reported.
                processAuthResponse(authJson._meta.auth)
                application.launchAmazonActivity(
                    isUserSignedIn = true,
                    shouldSignIn = true,
                    targetActivityName = deeplinkReceiver
                )
            }
            responseHandler.success(authJson)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    suspend fun processAuthResponse(authResponse: AuthResponse) {
        userDataStore.setUser(authResponse)
        // UserRepository is resolved through the Provider only when this runs, not when this class
        // is constructed.
        val usrRepo = userRepository.get()
        // The profile call refreshes the login state, subscriptions and entitlements at once.
        usrRepo.getProfile()
    }
}
