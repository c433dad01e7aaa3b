/*
 * Builds the app's network stack and repositories by hand from AppModule's providers and the
 * classes' constructors, with the base URL property pointed at a BackendServer. Initialization
 * runs top to bottom: the init block sets the property and the online state, then the parser,
 * service variations, interceptors and ServiceFactory are made, and the Retrofit services are
 * taken from that factory. Repositories that need each other are lazy and reach one another
 * through Provider lambdas, so each is built on first use and then shared. await drives
 * Robolectric's main looper until a LiveData reaches a wanted value.
 */
package app

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.datastore.OrderIdStore
import app.datastore.PreferencesDataStore
import app.datastore.UserDataStore
import app.di.AppModule
import app.network2.AccedoHeadersInterceptor
import app.playback2.AuthRepository
import app.playback2.BeaconRepository
import app.playback2.AuthUiRepository
import app.playback2.BillingRepository
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.playback2.DynamicUiRepository
import app.playback2.EpgRepository
import app.playback2.PlaybackRepository
import app.playback2.UserRepository
import app.plugins.PluginFactory
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceFactory
import app.remote.api.ServiceVariationFactory
import java.time.Duration
import javax.inject.Provider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.backend.BackendServer
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import tv.accedo.one.core.plugins.interfaces.IapPlugin

/**
 * The app's network layer and repositories, joined as AppModule and the constructors' @Inject
 * wiring join them, with the base URL setting pointed at a backend stand-in on this machine.
 */
class StubBackedApp(server: BackendServer) {
    val application: Application = ApplicationProvider.getApplicationContext()

    /**
     * Kotlin runs init blocks and property initializers in the order written, so this runs after
     * application is set and before any AppModule provider below; placed lower, those providers
     * would run before the property and the connectivity shadow are set.
     */
    init {
        pointAt(server)
        online(application)
    }

    companion object {
        /** Points the app's base URL setting at [server]. */
        fun pointAt(server: BackendServer) {
            // A JVM system property holds for the whole process until set again, so each call
            // replaces the URL of any earlier server.
            System.setProperty(AppModule.API_BASE_URL_PROPERTY, server.baseUrl() + "{{app.apiHash}}")
        }

        /** The machine is online: the active network reaches the internet (Android has validated it). */
        fun online(application: Application) {
            val connectivity = application.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // Both capabilities are added so the active network counts as validated internet.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }
    }

    val parser = AppModule.INSTANCE.provideSettings(application)
    private val variations = ServiceVariationFactory(
        application,
        AppModule.INSTANCE.provideNamedString(),
        AppModule.INSTANCE.provideFileString(),
        AppModule.INSTANCE.provideTimeout(),
        AppModule.INSTANCE.provideBaseUrl(),
    )
    private val preferences = PreferencesDataStore(application)
    val storage = AppModule.INSTANCE.providePreferences(application)
    private val logging = AppModule.INSTANCE.provideLoggingInterceptor(AppModule.INSTANCE.provideApiKey())
    /**
     * configRepository's lazy delegate further down is not yet set here; the Provider defers the
     * read until get() is called, which must happen only after construction has finished.
     */
    private val headers = AccedoHeadersInterceptor(application, preferences, Provider { configRepository }, AppModule.INSTANCE.provideHeaders())
    private val services = ServiceFactory(
        AppModule.INSTANCE.provideConverterFactory(parser),
        variations,
        AppModule.INSTANCE.provideHttpClient(application, headers, logging),
    )
    /**
     * Each service is taken from the same ServiceFactory, built with the headers and logging
     * client above.
     */
    val configService = AppModule.INSTANCE.provideDatabase(application, parser, services)
    val authService = AppModule.INSTANCE.provideService(services)
    val userApi = AppModule.INSTANCE.provideLocale(services)
    val catalogService = AppModule.INSTANCE.provideRepository(services)

    val userDataStore = UserDataStore(application)
    /**
     * The Providers break a cycle: UserRepository and AuthRepository both take this handler, so it
     * reaches them lazily instead of during construction.
     */
    val responseHandler: NetworkResponseHandler =
        NetworkResponseHandler(application, Provider { userRepository }, Provider { authRepository })

    /**
     * Each call builds a new ConfigRepository over the same storage and preferences, whereas
     * configRepository keeps one shared instance.
     */
    fun newConfigRepository() = ConfigRepository(
        application, responseHandler, configService, storage, preferences, variations, AppModule.INSTANCE.provideDefaultString(),
    )

    val configRepository: ConfigRepository by lazy { newConfigRepository() }
    /**
     * AuthRepository and UserRepository need each other; Provider { userRepository } lets this
     * block finish before the other is asked for. A billing lookup through it fails with
     * IllegalStateException, and its download manager is null.
     */
    val authRepository: AuthRepository by lazy {
        AuthRepository(
            application, responseHandler, Provider { AppModule.INSTANCE.provideTimeoutMillis() }, AppModule.INSTANCE.provideUserAgent(),
            authService, configRepository, userDataStore, Provider { userRepository }, OrderIdStore(application),
            Provider<BillingRepository> { error("no purchases here") }, Provider<DownloadManager?> { null }, parser,
        )
    }
    val userRepository: UserRepository by lazy {
        UserRepository(userApi, userDataStore, authRepository, responseHandler, Provider<IapPlugin> { null })
    }
    val contentRepository: ContentRepository by lazy { ContentRepository(catalogService, authRepository, responseHandler) }
    val pageService = AppModule.INSTANCE.provideConfig(services)
    val dynamicUiRepository: DynamicUiRepository by lazy { DynamicUiRepository(application, responseHandler, pageService) }
    val epgRepository: EpgRepository by lazy {
        EpgRepository(catalogService, responseHandler, Provider { AppModule.INSTANCE.provideTimeoutMillis() })
    }
    val authUiRepository = AuthUiRepository(responseHandler, authService)
    val playbackRepository: PlaybackRepository by lazy {
        PlaybackRepository(responseHandler, AppModule.INSTANCE.provideAuth(services), authRepository)
    }
    val pluginFactory: PluginFactory by lazy {
        PluginFactory(application, configRepository, contentRepository, playbackRepository, preferences, Provider { AppModule.INSTANCE.provideTimeoutMillis() })
    }
    val orderIdStore = OrderIdStore(application)

    /** The store plug-in the config's first enabled iap feature names, as AppModule makes it. */
    val iapPlugin: IapPlugin? by lazy { AppModule.INSTANCE.provideIapPlugin(Provider { configRepository }, pluginFactory) }
    /**
     * Uses the secure client with the same headers and logging interceptors, and reaches the iap
     * plug-in through a Provider so it is resolved only when asked for.
     */
    val billingRepository: BillingRepository by lazy {
        BillingRepository(
            application, AppModule.INSTANCE.provideSession(services, AppModule.INSTANCE.provideSecureClient(application, headers, logging)),
            Provider { iapPlugin }, orderIdStore, authRepository, userRepository, userDataStore, responseHandler,
        )
    }

    /** The download manager plug-in of the config's first enabled offline feature, as AppModule makes it. */
    val downloadManager: DownloadManager? by lazy { AppModule.INSTANCE.provideDownloadManager(pluginFactory, configRepository) }

    /**
     * Runs the main looper (advancing its clock, so delays pass) until [live] holds a value that
     * [until] accepts, and returns it; fails after 20 s of real time.
     */
    fun <T> await(live: LiveData<T>, until: (T) -> Boolean): T {
        // A null value counts as none yet, so a LiveData that holds null is never accepted.
        var last: T? = null
        val observer = Observer<T> { last = it }
        // observeForever needs no lifecycle owner; the finally block removes the observer on
        // return and on failure alike.
        live.observeForever(observer)
        try {
            val deadline = System.currentTimeMillis() + 20_000
            while (true) {
                // Each pass runs 100 ms of looper time, so delays up to that length pass; values
                // delivered within one pass overwrite each other and only the last is tested.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                last?.let { if (until(it)) return it }
                // Checked after the value, so a value arriving on the final pass is still
                // returned; a miss throws IllegalStateException naming the last value seen.
                check(System.currentTimeMillis() < deadline) { "Still $last" }
                Thread.sleep(5)
            }
        } finally {
            live.removeObserver(observer)
        }
    }

    /** The beacons waiting for the batch upload, kept in the app's key-value storage. */
    val beaconRepository: BeaconRepository by lazy { BeaconRepository(userDataStore, storage) }

    /** The base URL's org and api hash variations, as the network layer uses them. */
    val serviceVariations: ServiceVariationFactory get() = variations
}
