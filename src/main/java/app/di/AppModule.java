package app.di;

import android.app.Application;

import androidx.annotation.Nullable;

import app.crypto.KeyValueStore;
import app.crypto.SecureFileStorage;
import app.di2.AppConfig;
import app.network2.AccedoHeadersInterceptor;
import app.network2.NetworkLogger;
import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import app.remote.api.AuthService;
import app.remote.api.BeaconApi;
import app.remote.api.CatalogService;
import app.remote.api.ConfigService;
import app.remote.api.PageService;
import app.remote.api.PurchaseService;
import app.remote.api.ServiceFactory;
import app.remote.api.UserApi;

import component.parser.ComponentParser;
import component.parser.OneComponentParser;
import component.parser.ParserCallAdapterFactory;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.io.File;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;

import tv.accedo.one.core.model.config.GenericFeatureConfig;
import tv.accedo.one.core.model.config.OfflineConfig;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;

/**
 * The app-wide bindings of the network layer; the factories in this package call it. The base
 * URL template is AppConfig's unless the system property {@link #API_BASE_URL_PROPERTY} names
 * another (a local backend, for instance). Written in Java so that dagger-compiler, which sees the
 * Java sources only, generates its factories.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
  public static final AppModule INSTANCE = new AppModule();

  public static final String API_BASE_URL_PROPERTY = "one.apiBaseUrl";

  private static final long HTTP_CACHE_BYTES = 10L * 1024 * 1024;

  @Provides
  public NetworkLogger provideApiKey() {
    return new NetworkLogger();
  }

  @Provides
  public HttpLoggingInterceptor provideLoggingInterceptor(NetworkLogger logger) {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(logger);
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    return interceptor;
  }

  @Provides
  @Named("baseUrl")
  public String provideBaseUrl() {
    String url = System.getProperty(API_BASE_URL_PROPERTY);
    return url != null ? url : AppConfig.API_BASE_URL_TEMPLATE;
  }

  /** No organisation hash ships with the code; the application key stands in for it. */
  @Provides
  @Named("orgHash")
  public String provideNamedString() {
    return AppConfig.APP_KEY;
  }

  /** Until a bootstrap names the API's path hash, the bootstrap path is used. */
  @Provides
  @Named("apiHash")
  public String provideFileString() {
    return "bootstrap";
  }

  /** Empty: the API hash is not forced. */
  @Provides
  @Named("apiHashForced")
  public String provideTimeout() {
    return "";
  }

  @Provides
  @Named("defaultLocale")
  public String provideDefaultString() {
    return AppConfig.DEFAULT_LOCALE;
  }

  /** The activity that the Fire TV launcher opens for sign-in and playback deeplinks. */
  @Provides
  @Named("deeplinkReceiver")
  public String provideUserAgent() {
    return "tv.accedo.one.app.bootstrap.BootstrapActivity";
  }

  @Provides
  @Named("xApplicationIds")
  public Map<String, String> provideHeaders() {
    return AppConfig.PLATFORM_CONFIG_IDS;
  }

  @Provides
  @Named("networkTime")
  public long provideTimeoutMillis() {
    return System.currentTimeMillis();
  }

  @Provides
  @Singleton
  public KeyValueStore providePreferences(Application application) {
    return new SecureFileStorage(application, "localCache");
  }

  @Provides
  @Singleton
  public ComponentParser provideSettings(Application application) {
    return new OneComponentParser(application);
  }

  @Provides
  public Converter.Factory provideConverterFactory(ComponentParser parser) {
    return new ParserCallAdapterFactory(parser);
  }

  @Provides
  @Singleton
  public OkHttpClient provideHttpClient(
      Application application, AccedoHeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return new OkHttpClient.Builder()
        .cache(new Cache(new File(application.getCacheDir(), "http"), HTTP_CACHE_BYTES))
        .addInterceptor(apiInterceptor)
        .addInterceptor(interceptor)
        .build();
  }

  /** For the purchase calls: the same headers and logging, and no response cache. */
  @Provides
  @Singleton
  @Named("secure")
  public OkHttpClient provideSecureClient(
      Application application, AccedoHeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return new OkHttpClient.Builder()
        .addInterceptor(apiInterceptor)
        .addInterceptor(interceptor)
        .build();
  }

  @Provides
  public ConfigService provideDatabase(Application application, ComponentParser repository, ServiceFactory provider) {
    return provider.createService(ConfigService.class);
  }

  @Provides
  public PageService provideConfig(ServiceFactory provider) {
    return provider.createService(PageService.class);
  }

  @Provides
  public CatalogService provideRepository(ServiceFactory provider) {
    return provider.createService(CatalogService.class);
  }

  @Provides
  public AuthService provideService(ServiceFactory provider) {
    return provider.createService(AuthService.class);
  }

  @Provides
  public UserApi provideLocale(ServiceFactory provider) {
    return provider.createService(UserApi.class);
  }

  @Provides
  public BeaconApi provideAuth(ServiceFactory provider) {
    return provider.createService(BeaconApi.class);
  }

  @Provides
  public PurchaseService provideSession(ServiceFactory provider, @Named("secure") OkHttpClient client) {
    return provider.createService(PurchaseService.class, client);
  }

  /** The plug-in of the first enabled IAP feature; none when purchases are off. */
  @Provides
  @Singleton
  @Nullable
  public IapPlugin provideIapPlugin(Provider<ConfigRepository> pluginProvider, PluginFactory store) {
    for (GenericFeatureConfig iap : pluginProvider.get().getS3Config().getFeatures().getIap()) {
      if (iap.getEnabled()) return store.createIapPlugin(iap);
    }
    return null;
  }

  /** The plug-in of the first enabled offline feature; none when downloads are off. */
  @Provides
  @Singleton
  @Nullable
  public DownloadManager provideDownloadManager(PluginFactory provider, ConfigRepository downloadManagerKey) {
    for (OfflineConfig offline : downloadManagerKey.getS3Config().getFeatures().getOffline()) {
      if (offline.getEnabled()) return provider.createDownloadManager(offline);
    }
    return null;
  }
}
