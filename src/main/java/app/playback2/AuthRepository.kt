package app.playback2

import android.app.Application
import app.datastore.OrderIdStore
import app.datastore.UserDataStore
import app.extensions.buildDeviceInfo
import app.extensions.buildNetworkInfo
import app.extensions.hasEnabledTveAccount
import app.extensions.launchAmazonActivity
import logging.Logger
import app.remote.api.AuthService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import component.parser.ComponentParser
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import retrofit2.HttpException
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.components.AuthenticationComponent
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenConfig
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenStatusResponse
import tv.accedo.one.core.plugins.interfaces.DownloadManager

@Singleton
class AuthRepository @Inject constructor(
    private val application: Application,
    private val responseHandler: NetworkResponseHandler,
    @Named("networkTime") private val networkTimeProvider: Provider<Long>,
    @Named("deeplinkReceiver") private val deeplinkReceiver: String,
    private val authService: AuthService,
    private val configRepository: ConfigRepository,
    private val userDataStore: UserDataStore,
    private val userRepository: Provider<UserRepository>,
    private val billingDataStore: OrderIdStore,
    private val billingRepository: Provider<BillingRepository>,
    private val downloadManager: Provider<DownloadManager?>,
    private val oneParser: ComponentParser,
) {

    /**
     * Shared by getFreshToken and getAnonymousToken, so a user-token refresh and an anonymous
     * handshake never run at the same time. Mutex is not reentrant, so nothing called while it is
     * held may try to take it again.
     */
    private val mutex = Mutex()

    /*
     * Logs in and stores the user when the response reports success.
     */
    suspend fun login(loginRequestParams: Map<String, JsonPrimitive>): ServiceResult<AuthenticationComponent> {
        return try {
            val data = buildJsonObject {
                put(
                    "deviceInfo", application.buildDeviceInfo()
                )
                put("networkInfo", application.buildNetworkInfo())

                putJsonObject("values") {
                    loginRequestParams.forEach { (key, value) ->
                        put(key, value)
                    }
                }
            }
            val component = authService.login(data)
            // A non-success response is still passed to handleSuccess, so callers get its metadata
            // rather than an exception. The user is stored only when the type is "success" and
            // authResponse is present.
            component.metadata.authResponse?.let { authResponse ->
                // Handle success.
                if (component.metadata.type == "success") {
                    userDataStore.setUser(authResponse)
                }
            }

            // Success or failed login details are safe to parse.
            responseHandler.handleSuccess(component)
        } catch (e: HttpException) {
            Logger.error(e)
            handleHttpException(e)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    /*
     * Registers and stores the user when the response reports success.
     */
    suspend fun register(registerRequestParams: Map<String, JsonPrimitive>): ServiceResult<AuthenticationComponent> {
        return try {
            val data = buildJsonObject {
                put(
                    "deviceInfo", application.buildDeviceInfo()
                )
                put("networkInfo", application.buildNetworkInfo())

                putJsonObject("values") {
                    registerRequestParams.forEach { (key, value) ->
                        put(key, value)
                    }
                }
            }
            val component = authService.register(data)
            component.metadata.authResponse?.let { authResponse ->
                // Handle success.
                if (component.metadata.type == "success") {
                    userDataStore.setUser(authResponse)
                }
            }
            // Success or failed login details are safe to parse.
            responseHandler.handleSuccess(component)
        } catch (e: HttpException) {
            Logger.error(e)
            handleHttpException(e)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    suspend fun sendResetLink(resetPasswordRequestParams: Map<String, JsonPrimitive>): ServiceResult<AuthenticationComponent> {
        return try {
            val data = buildJsonObject {
                // Parameters go at the top level here, with no device or network info and no
                // "values" wrapper. An HttpException is not parsed for auth metadata.
                resetPasswordRequestParams.forEach { (key, value) ->
                    put(key, value)
                }
            }
            val component = authService.forgotPassword(data)

            // Success or failed login details are safe to parse.
            responseHandler.handleSuccess(component)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }


    // Second-screen login.
    suspend fun secondScreenLogin(): ServiceResult<SecondScreenConfig> {
        // A user token is normally not present when requesting the second screen code,
        // so a token is requested first, which is an anonymous token if no user is logged in.

        try {

            val data = buildJsonObject {
                put("deviceInfo", application.buildDeviceInfo())
                put("networkInfo", application.buildNetworkInfo())
                put("requestType", "AUTHENTICATION")
            }

            // Reuses any stored token, so a logged-in user's token is sent as is.
            val authToken = this.getAnonymousToken(false)
            val secondScreenConfig = authService.requestSecondScreenCode(
                token = "Bearer $authToken", loginCredentialsJson = data
            )

            return responseHandler.handleSuccess(secondScreenConfig)
        } catch (e: Exception) {
            Logger.error(e)
            return responseHandler.handleException(e)
        }
    }

    suspend fun refreshToken(): ServiceResult<String> {
        return when (userDataStore.getAuthState()) {
            AuthState.LOGGED_OUT -> refreshAnonymousToken()
            AuthState.LOGGED_IN -> refreshUserToken()
        }
    }

    suspend fun refreshAnonymousToken(): ServiceResult<String> {
        return try {
            val token = getAnonymousToken(true)
            responseHandler.handleSuccess(token)
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }

    suspend fun refreshUserToken(): ServiceResult<String> {
        return try {
            // force skips the post-lock expiry re-check, so a refresh request is always sent.
            val token = getFreshToken(true)
            responseHandler.handleSuccess(token)
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }

    suspend fun logout(remoteLogout: Boolean = true): ServiceResult<Boolean> {
        val result: ServiceResult<Boolean> = try {
            // The remote call is made only when remoteLogout is set and TVE accounts are enabled.
            // Getting its token may itself trigger a refresh first.
            if (remoteLogout && configRepository.getS3Config().hasEnabledTveAccount()) {
                authService.logout(token = "Bearer ${getToken()}")
            }
            ServiceResult.Success(true)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        } finally {
            // Runs in finally, so the local session is cleared even when the remote logout throws.
            // The result computed above is still returned.
            clearSession()
        }

        return result
    }

    /*
     * Returns a usable token for the current auth state.
     * An expired user token is refreshed; a logged-out session without a stored token gets a new anonymous token.
     * Otherwise the stored token is returned.
     */
    suspend fun getToken(): String {
        val userState = userDataStore.getAuthState()
        val userSession = userDataStore.getUserState()
        val token = when (userState) {
            AuthState.LOGGED_IN -> {
                // Expiry is checked against the injected network time rather than the device
                // clock.
                if (userSession.isExpiredAt(networkTimeProvider.get())) {
                    // Refresh user token because it has expired
                    getFreshToken()
                } else {
                    // Return current User token, still valid.
                    userSession.token
                }
            }

            AuthState.LOGGED_OUT -> {
                // A stored anonymous token is returned without an expiry check.
                if (userSession.token.isEmpty()) {
                    // Generate a new user token since we don't have one stored
                    getAnonymousToken(false)
                } else {
                    // Return anonymous user's token
                    userSession.token
                }
            }
        }

        return token
    }

    suspend fun getSecondScreenStatusResponse(
        validation: SecondScreenConfig.Validation, code: String,
    ): ServiceResult<SecondScreenStatusResponse> {
        return try {

            // A token is needed even before the user is authenticated.
            val token = getAnonymousToken(false)

            val componentType = authService.getSecondScreenStatusByCode(
                token = "Bearer $token", code = code
            )
            // The code-based status only signals completion. The credentials come from the
            // separate status URL request.
            if (componentType?.status == SecondScreenStatusResponse.SecondScreenAuthStatus.FLOW_COMPLETED) {
                Logger.info("Second screen status seems completed. Let's get the completed credentials via status URL.")
                val completedComponentType = authService.getSecondScreenStatus(
                    url = validation.statusUrl
                )
                val completedResult = completedComponentType.result
                // The user is stored only if the second response also reports completion and
                // carries a result. Otherwise that response is still returned, with no user set.
                if (completedComponentType.status == SecondScreenStatusResponse.SecondScreenAuthStatus.FLOW_COMPLETED &&
                    completedResult != null
                ) {
                    userDataStore.setUser(completedResult.authDetails)
                    Logger.info("Completed second screen flow credentials have been successfully set.")
                } else {
                    Logger.warn(
                        "Missing results or the final status isn't marked as completed in second screen login."
                    )
                }
                return responseHandler.handleSuccess(completedComponentType)
            }


            // An empty body reads as a pending code, like a response without a status.
            return responseHandler.handleSuccess(componentType ?: SecondScreenStatusResponse())
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    private suspend fun getFreshToken(force: Boolean = false): String {
        // `mutex.withLock {}` will make sure only one coroutine can enter at a time.
        //  other coroutines will have to wait and suspend them self.
        return mutex.withLock {
            // With force false, a caller that waited on the mutex reuses the token the previous
            // holder just stored instead of refreshing again.
            if (!force) {
                // re-check the state because
                // the previous mutex holder would have refreshed the token...
                val userData = userDataStore.getUserState()
                if (!userData.isExpiredAt(networkTimeProvider.get())) {
                    return@withLock userDataStore.getUserState().token
                }
            }

            // fetch new token...
            try {
                val data =
                    buildJsonObject {
                        put(
                            "deviceInfo", application.buildDeviceInfo()
                        )
                        put("networkInfo", application.buildNetworkInfo())
                        put("refreshToken", userDataStore.getUserState().refreshToken)
                    }
                val component = authService.refreshAuthToken(data) ?: error("The token refresh answered no body.")
                val authResponse = component.metadata.authResponse

                if (component.metadata.type == "success" && authResponse != null) {
                    userDataStore.setUser(authResponse)
                    authResponse.token
                } else {
                    // This IllegalStateException is not an HttpException, so a non-success body
                    // fails the refresh without logging the user out.
                    error("Auth response didn't contain a user. Message: ${component.metadata.message}")
                }
            } catch (e: HttpException) {
                // Clear the local session on client errors before rethrowing.
                if (e.code() in 400..499) {
                    // remoteLogout must stay false here. With true, logout calls getToken, which
                    // can re-enter getFreshToken or getAnonymousToken and wait forever on the
                    // mutex this coroutine already holds.
                    logout(false)
                }
                throw e
            }
        }
    }

    suspend fun syncUserContent(isNewUser: Boolean = false): ServiceResult<*> {
        Logger.info("Fetching profile for lastly logged in user.")
        val userRepo = userRepository.get()
        // To prevent android.os.NetworkOnMainThreadException, fetch the profile off the main thread.
        val profileServiceResult = withContext(Dispatchers.IO) {
            userRepo.getProfile()
        }
        if (profileServiceResult is ServiceResult.Success) {
            Logger.info("1. Removing previous user downloads when a new user logged in.")
            val previousUserId = userDataStore.previousUserId
            // Downloads are cleared whenever the stored previous user id differs from the fetched
            // profile's id.
            if (previousUserId != profileServiceResult.data.userId) {
                downloadManager.get()?.clear()
            }
            // A new user skips the content refresh and purchase validation and only reports
            // capabilities.
            if (isNewUser) {
                Logger.info("4. Report Amazon capabilities")
                application.launchAmazonActivity(isUserSignedIn = true, shouldSignIn = true, deeplinkReceiver)

                return profileServiceResult
            }

            Logger.info("2. Refresh user generated contents")
            userRepo.refreshFavorites()
            userRepo.refreshPlaybackProgress()

            Logger.info("3. Revalidate past purchases")
            // Verify only if the currently logged-in user is a paying subscriber.
            if (profileServiceResult.data.isSubscriber) {
                billingRepository.get().validatePastPurchases()
            }
            Logger.info("4. Report Amazon capabilities")
            application.launchAmazonActivity(isUserSignedIn = true, shouldSignIn = true, deeplinkReceiver)
        } else {
            // Successful login but no user is fetched: still report Amazon capabilities.
            Logger.info("4. Report Amazon capabilities")
            // Capabilities are reported on every path, including when the profile fetch failed.
            application.launchAmazonActivity(isUserSignedIn = true, shouldSignIn = true, deeplinkReceiver)
        }

        return profileServiceResult
    }

    suspend fun clearSession() {
        // Report that the user is no longer authorized.
        application.launchAmazonActivity(isUserSignedIn = false, shouldSignIn = true, deeplinkReceiver)
        // Must run before clear, which wipes the user state this userId is read from.
        billingDataStore.clearOrders(userDataStore.getUserState().userId)
        // Clear user data regardless of logout result...
        userDataStore.clear()
    }

    internal suspend fun getAnonymousToken(force: Boolean): String {
        // `mutex.withLock {}` will make sure only one coroutine can enter at a time, the other
        // coroutines will have to wait and suspend them self.
        return mutex.withLock {
            // Generates only when forced or when no token is stored. A stored token is returned as
            // is, even a user token, because the auth state is not checked here.
            val shouldGenerate = force || userDataStore.getUserState().token.length <= 0
            if (shouldGenerate) {
                val request = buildJsonObject {
                    put(
                        "deviceInfo", application.buildDeviceInfo()
                    )
                    put("networkInfo", application.buildNetworkInfo())
                }
                val handshake = authService.handshake(request)
                val anonymousToken = handshake.token
                userDataStore.setAnonymousUser(anonymousToken)
                anonymousToken
            } else {
                userDataStore.getUserState().token
            }
        }
    }

    private suspend fun handleHttpException(httpException: HttpException): ServiceResult<AuthenticationComponent> =
        try {
            // A missing response or error body throws here, and the catch below falls back to the
            // raw HttpException.
            val errorBodyAsString = httpException.response()!!.errorBody()!!.string()
            // Attempt to map response into auth metadata schema if possible.
            val authenticationComponent =
                oneParser.json.decodeFromString(AuthenticationComponent.serializer(), errorBodyAsString)
            // The server's auth metadata is kept, so callers can show its message instead of a
            // bare HTTP error.
            responseHandler.handleException(AuthMetadataException(authenticationComponent.metadata))
        } catch (e: Exception) {
            // Schema doesn't exist in auth error. Fallback
            responseHandler.handleException(httpException)
        }
}
