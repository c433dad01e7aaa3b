package app.di

import android.app.Application
import app.crypto.KeyValueStore
import app.crypto.SecureFileStorage
import app.di2.AppConfig
import app.network2.AccedoHeadersInterceptor
import app.network2.NetworkLogger
import app.playback2.ConfigRepository
import app.plugins.PluginFactory
import app.remote.api.AuthService
import app.remote.api.BeaconApi
import app.remote.api.CatalogService
import app.remote.api.ConfigService
import app.remote.api.PageService
import app.remote.api.PurchaseService
import app.remote.api.ServiceFactory
import app.remote.api.UserApi
import component.parser.ComponentParser
import component.parser.OneComponentParser
import component.parser.ParserCallAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.serialization.ExperimentalSerializationApi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import tv.accedo.one.core.plugins.interfaces.IapPlugin

/**
 * The app-wide bindings of the network layer; the factories in this package call it. The base
 * URL template is AppConfig's unless the system property [API_BASE_URL_PROPERTY] names another
 * (a local backend, for instance).
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    const val API_BASE_URL_PROPERTY = "one.apiBaseUrl"

    @Provides
    fun provideApiKey(): NetworkLogger = NetworkLogger()

    @Provides
    fun provideLoggingInterceptor(logger: NetworkLogger): HttpLoggingInterceptor =
        HttpLoggingInterceptor(logger).apply { level = HttpLoggingInterceptor.Level.BASIC }

    @Provides
    @Named("baseUrl")
    fun provideBaseUrl(): String =
        System.getProperty(API_BASE_URL_PROPERTY) ?: AppConfig.API_BASE_URL_TEMPLATE

    /** No organisation hash ships with the code; the application key stands in for it. */
    @Provides
    @Named("orgHash")
    fun provideNamedString(): String = AppConfig.APP_KEY

    /** Until a bootstrap names the API's path hash, the bootstrap path is used. */
    @Provides
    @Named("apiHash")
    fun provideFileString(): String = "bootstrap"

    /** Empty: the API hash is not forced. */
    @Provides
    @Named("apiHashForced")
    fun provideTimeout(): String = ""

    @Provides
    @Named("defaultLocale")
    fun provideDefaultString(): String = AppConfig.DEFAULT_LOCALE

    /** The activity that the Fire TV launcher opens for sign-in and playback deeplinks. */
    @Provides
    @Named("deeplinkReceiver")
    fun provideUserAgent(): String = "tv.accedo.one.app.bootstrap.BootstrapActivity"

    @Provides
    @Named("xApplicationIds")
    fun provideHeaders(): Map<String, String> = AppConfig.PLATFORM_CONFIG_IDS

    @Provides
    @Named("networkTime")
    fun provideTimeoutMillis(): Long = System.currentTimeMillis()

    @Provides
    @Singleton
    @OptIn(ExperimentalSerializationApi::class)
    fun providePreferences(application: Application): KeyValueStore = SecureFileStorage(application)

    @Provides
    @Singleton
    fun provideSettings(application: Application): ComponentParser = OneComponentParser(application)

    @Provides
    fun provideConverterFactory(parser: ComponentParser): Converter.Factory = ParserCallAdapterFactory(parser)

    @Provides
    @Singleton
    fun provideHttpClient(
        application: Application,
        apiInterceptor: AccedoHeadersInterceptor,
        interceptor: HttpLoggingInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .cache(okhttp3.Cache(application.cacheDir.resolve("http"), HTTP_CACHE_BYTES))
        .addInterceptor(apiInterceptor)
        .addInterceptor(interceptor)
        .build()

    /** For the purchase calls: the same headers and logging, and no response cache. */
    @Provides
    @Singleton
    @Named("secure")
    fun provideSecureClient(
        application: Application,
        apiInterceptor: AccedoHeadersInterceptor,
        interceptor: HttpLoggingInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(apiInterceptor)
        .addInterceptor(interceptor)
        .build()

    @Provides
    fun provideDatabase(application: Application, repository: ComponentParser, provider: ServiceFactory): ConfigService =
        provider.createService(ConfigService::class.java)

    @Provides
    fun provideConfig(provider: ServiceFactory): PageService = provider.createService(PageService::class.java)

    @Provides
    fun provideRepository(provider: ServiceFactory): CatalogService = provider.createService(CatalogService::class.java)

    @Provides
    fun provideService(provider: ServiceFactory): AuthService = provider.createService(AuthService::class.java)

    @Provides
    fun provideLocale(provider: ServiceFactory): UserApi = provider.createService(UserApi::class.java)

    @Provides
    fun provideAuth(provider: ServiceFactory): BeaconApi = provider.createService(BeaconApi::class.java)

    @Provides
    fun provideSession(provider: ServiceFactory, @Named("secure") client: OkHttpClient): PurchaseService =
        provider.createService(PurchaseService::class.java, client)

    /** The plug-in of the first enabled IAP feature; none when purchases are off. */
    @Provides
    @Singleton
    fun provideIapPlugin(pluginProvider: Provider<ConfigRepository>, store: PluginFactory): IapPlugin? =
        pluginProvider.get().getS3Config().features.iap.firstOrNull { it.enabled }?.let(store::createIapPlugin)

    /** The plug-in of the first enabled offline feature; none when downloads are off. */
    @Provides
    @Singleton
    fun provideDownloadManager(provider: PluginFactory, downloadManagerKey: ConfigRepository): DownloadManager? =
        downloadManagerKey.getS3Config().features.offline.firstOrNull { it.enabled }?.let(provider::createDownloadManager)

    private const val HTTP_CACHE_BYTES = 10L * 1024 * 1024
}
