package tv.accedo.one.app.bootstrap

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.datastore.PreferencesDataStore
import app.datastore.UserDataStore
import app.debugflags.DebugFlags
import app.extensions.hasEnabledAccounts
import app.extensions.hasEnabledProgramListSchedule
import app.extensions.hasEnabledProtection
import app.extensions.isAmazonDevice
import app.extensions.isUpdateRequired
import app.extensions.launchAmazonActivity
import app.playback2.AuthRepository
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import app.playback2.UserRepository
import app.plugins.PluginFactory
import app.remote.api.ServiceResult
import com.amazon.device.drm.LicensingService
import com.amazon.device.drm.model.LicenseResponse
import consent.OneConsentManagementFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.app.OneApplication
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.model.config.AppState
import tv.accedo.one.core.model.config.General
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.network.NetworkErrorCodes

/**
 * Drives the app start behind BootstrapActivity: loads the cached and then the remote bootstrap,
 * config, menu and translations through [ConfigRepository], runs the start checks (device
 * integrity, forced update, maintenance, Amazon Appstore licence), sets up the plugins and then
 * walks the user through the start gates (terms, consent, notification permission, preferences
 * prompt) before publishing WARM_BOOT_COMPLETED (cached data was complete) or
 * COLD_BOOT_COMPLETED.
 */
@HiltViewModel
class BootstrapViewModel @Inject constructor(
    private val app: Application,
    val configRepository: ConfigRepository,
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val epgRepository: EpgRepository,
    val analytics: OneAnalytics,
    private val userDataStore: UserDataStore,
    private val preferencesDataStore: PreferencesDataStore,
    private val pluginFactory: PluginFactory,
    private val oneConsentManagementFactory: OneConsentManagementFactory,
    @Named("deeplinkReceiver") private val deeplinkReceiver: String,
) : AndroidViewModel(app) {

    enum class State {
        LOADING,
        CONFIG_FETCH_ERROR,
        GEO_BLOCKED,
        DEVICE_ROOTED_ERROR,
        UPDATE_REQUIRED_ERROR,
        MAINTENANCE_MODE_ERROR,
        APPSTORE_LICENSE_EXPIRED_ERROR,
        APPSTORE_LICENSE_VALIDATION_ERROR,
        TERMS_NOT_ACCEPTED,
        CONSENT_REQUIRED,
        NOTIFICATION_PERMISSION_RECOMMENDED,
        PREFERENCES_PROMPT,
        WARM_BOOT_COMPLETED,
        COLD_BOOT_COMPLETED,
    }

    /** The start gates, asked in this order once the checks have passed. */
    private enum class Gate { TERMS, CONSENT, NOTIFICATION_PERMISSION, PREFERENCES }

    private val mutableState = MutableLiveData(State.LOADING)
    val state: LiveData<State> = mutableState

    private val mutableS3Config = MutableLiveData<S3Config>()
    /** The runtime config, published once it is known (cached or fetched). */
    val s3Config: LiveData<S3Config> = mutableS3Config

    /** Splash progress 0..101, advanced by [ProgressTicker]. */
    val progress = MutableLiveData(0)
    val downloadProgress: LiveData<Int> = progress

    /** The error behind CONFIG_FETCH_ERROR / GEO_BLOCKED. */
    var errorResource: ServiceResult.Error<*>? = null
        private set

    private var isWarmBoot = false
    private var isBootCompleted = false
    private var bootJob: Job? = null
    private var backgroundSince = 0L
    private var pendingGates = Gate.values().toMutableList()

    /**
     * Followed for as long as the ViewModel lives: ProcessLifecycleOwner reports the background after the activity
     * has stopped, when an observer bound to the activity would no longer hear it.
     */
    private val foregroundObserver = Observer<Boolean> { showing -> if (showing) onAppForeground() else onAppBackground() }

    init {
        boot()
        OneApplication.foregroundState().observeForever(foregroundObserver)
    }

    override fun onCleared() {
        OneApplication.foregroundState().removeObserver(foregroundObserver)
    }

    /** True once a boot has completed (WARM or COLD). */
    fun isReady(): Boolean = isBootCompleted

    private fun boot() {
        bootJob?.cancel()
        isBootCompleted = false
        pendingGates = Gate.values().toMutableList()
        mutableState.value = State.LOADING
        bootJob = viewModelScope.launch {
            val ticker = launch { ProgressTicker(this@BootstrapViewModel).run() }

            // Cached values first: a complete cache means a warm boot, which survives a failed
            // refresh (offline start).
            configRepository.fetchJob?.join()
            isWarmBoot = configRepository.isComplete
            configRepository.getS3Config().takeIf { isWarmBoot }?.let { mutableS3Config.value = it }

            configRepository.refreshBootstrap()
            val configResult = ConfigFetcher(this@BootstrapViewModel).run()
            if (configResult is ServiceResult.Error && !isWarmBoot) {
                ticker.cancel()
                errorResource = configResult
                mutableState.value =
                    if (configResult.code == NetworkErrorCodes.GEO_BLOCKED) State.GEO_BLOCKED else State.CONFIG_FETCH_ERROR
                return@launch
            }
            MenuFetcher(this@BootstrapViewModel).run()
            configRepository.refreshTranslations()

            val s3Config = configRepository.getS3Config()
            preferencesDataStore.initialize(s3Config)
            mutableS3Config.value = s3Config

            val blockingState = runStartChecks(s3Config)
            if (blockingState != null) {
                ticker.cancel()
                mutableState.value = blockingState
                return@launch
            }

            SetupPluginsTask(this@BootstrapViewModel).run()
            prepareSession(s3Config)
            ticker.cancel()
            progress.value = 100

            nextGate()
        }
    }

    /**
     * The checks that stop the app: rooted device and Appstore licence (only with the protection
     * feature on), forced update (unless the debug flag bypasses it) and maintenance mode.
     */
    private suspend fun runStartChecks(s3Config: S3Config): State? {
        val protection = s3Config.hasEnabledProtection()
        if (protection && isDeviceRooted()) {
            return State.DEVICE_ROOTED_ERROR
        }
        val forceUpdate = s3Config.features.forceUpdate.firstOrNull { it.enabled }
        if (forceUpdate != null && !DebugFlags.ignoreForceUpdate && forceUpdate.isUpdateRequired(app)) {
            return State.UPDATE_REQUIRED_ERROR
        }
        if (s3Config.app.status == AppState.Status.MAINTENANCE) {
            return State.MAINTENANCE_MODE_ERROR
        }
        // The Amazon Appstore licence check is in force on Amazon devices whenever protection is on.
        if (protection && app.isAmazonDevice()) {
            val status = try {
                suspendCoroutine<LicenseResponse.RequestStatus> { continuation ->
                    LicensingService.verifyLicense(app, AppstoreLicenseListener(continuation))
                }
            } catch (ex: Exception) {
                Logger.error(ex, "Appstore license verification failed.")
                null
            }
            return when (status) {
                LicenseResponse.RequestStatus.LICENSED -> null
                LicenseResponse.RequestStatus.EXPIRED -> State.APPSTORE_LICENSE_EXPIRED_ERROR
                else -> State.APPSTORE_LICENSE_VALIDATION_ERROR
            }
        }
        return null
    }

    /**
     * Makes sure the session has a token (anonymous or the user's), syncs the user's content, loads
     * the EPG channels the program-list routes need and tells the Fire TV launcher about the app.
     */
    private suspend fun prepareSession(s3Config: S3Config) {
        try {
            authRepository.getToken()
            if (userDataStore.isLoggedIn) {
                authRepository.syncUserContent()
                userRepository.refreshFavorites()
            }
        } catch (ex: Exception) {
            Logger.warn(ex, "Session setup failed; continuing.")
        }
        if (s3Config.hasEnabledProgramListSchedule()) {
            epgRepository.fetchChannels()
        }
        app.launchAmazonActivity(userDataStore.isLoggedIn, s3Config.hasEnabledAccounts(), deeplinkReceiver)
    }

    /** Publishes the first gate that applies, or the boot completion when none is left. */
    private fun nextGate() {
        while (pendingGates.isNotEmpty()) {
            val gate = pendingGates.removeAt(0)
            val gateState = when (gate) {
                Gate.TERMS -> State.TERMS_NOT_ACCEPTED.takeIf { termsNeedAcceptance() }
                Gate.CONSENT -> State.CONSENT_REQUIRED.takeIf { consentRequired() }
                Gate.NOTIFICATION_PERMISSION ->
                    State.NOTIFICATION_PERMISSION_RECOMMENDED.takeIf { notificationPermissionRecommended() }
                Gate.PREFERENCES -> State.PREFERENCES_PROMPT.takeIf { preferencesPromptPending() }
            }
            if (gateState != null) {
                mutableState.value = gateState
                return
            }
        }
        isBootCompleted = true
        mutableState.value = if (isWarmBoot) State.WARM_BOOT_COMPLETED else State.COLD_BOOT_COMPLETED
    }

    private fun termsNeedAcceptance(): Boolean {
        val terms = configRepository.getS3Config().general.legal.termsAndConditions
        return General.Legal.TermsAndConditions.LOCATION_APP_START in terms.displayLocations &&
            terms.version.isNotEmpty() &&
            terms.version != preferencesDataStore.getLegalTermsVersion()
    }

    private fun consentRequired(): Boolean =
        oneConsentManagementFactory.createPlugin()?.hasUserConsented() == false

    private fun notificationPermissionRecommended(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !preferencesDataStore.getBoolean(NOTIFICATION_PERMISSION_ASKED_KEY) &&
            ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED

    private fun preferencesPromptPending(): Boolean =
        userDataStore.isLoggedIn && userDataStore.getUserState().preferencesPrompt

    /** The user agreed to the terms shown for TERMS_NOT_ACCEPTED. */
    fun onTermsAgreed() {
        preferencesDataStore.setLegalTermsVersion(
            configRepository.getS3Config().general.legal.termsAndConditions.version
        )
        nextGate()
    }

    /** Asks the consent plugin for the user's consent (CONSENT_REQUIRED), then goes on. */
    suspend fun launchConsentRequired(activity: FragmentActivity) {
        val plugin = oneConsentManagementFactory.createPlugin()
        if (plugin == null) {
            nextGate()
            return
        }
        plugin.requestUserToConsent(activity) { action, didOptOut ->
            Logger.info("Consent answered: $action, opted out: $didOptOut")
            // The plugin may answer off the main thread; the state is set on it.
            viewModelScope.launch { nextGate() }
        }
    }

    fun onNotificationPermissionResult(isGranted: Boolean) {
        preferencesDataStore.setBoolean(NOTIFICATION_PERMISSION_ASKED_KEY, true)
        Logger.info("Notification permission granted: $isGranted")
        nextGate()
    }

    fun onPersonalisationDismissed() {
        viewModelScope.launch {
            userDataStore.dismissPreferencesPrompt()
            // Only the start's prompt is a gate; the dialog opened from More leaves the screens as they are.
            if (state.value == State.PREFERENCES_PROMPT) nextGate()
        }
    }

    fun onAppBackground() {
        backgroundSince = SystemClock.elapsedRealtime()
    }

    /**
     * Back in the foreground after a long pause, the config and menu are refreshed quietly; a boot
     * that failed is retried.
     */
    fun onAppForeground() {
        val wasInBackground = backgroundSince > 0L
        val pause = SystemClock.elapsedRealtime() - backgroundSince
        backgroundSince = 0L
        when {
            state.value == State.CONFIG_FETCH_ERROR && wasInBackground -> boot()
            isBootCompleted && wasInBackground && pause >= REFRESH_AFTER_BACKGROUND_MS -> viewModelScope.launch {
                ConfigFetcher(this@BootstrapViewModel).run()
                MenuFetcher(this@BootstrapViewModel).run()
            }
        }
    }

    private fun isDeviceRooted(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return SU_PATHS.any { File(it).exists() }
    }

    companion object {
        private const val NOTIFICATION_PERMISSION_ASKED_KEY = "notification_permission_asked"
        private const val REFRESH_AFTER_BACKGROUND_MS = 30 * 60 * 1000L
        private val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
        )
    }
}
