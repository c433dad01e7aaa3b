/*
 * Builds AuthRepository instances for dependency injection from twelve providers covering the
 * application, network, auth, configuration, user, billing, download and parsing layers. The
 * constructor and create only store the providers. get resolves eight of them and hands the other
 * four to the repository as providers, so those are looked up only when the repository asks for
 * them. newAuthRepository does the same construction from values the caller has already resolved.
 * Every get call builds a new repository; this class caches nothing.
 */
package app.playback2;

import android.app.Application;

import app.remote.api.AuthService;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.OrderIdStore;
import app.datastore.UserDataStore;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;
import component.parser.ComponentParser;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AuthRepositoryFactory implements Factory<AuthRepository> {
  public final Provider<Application> applicationProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  /**
   * Handed over unresolved, so the repository reads the long value each time it calls get rather
   * than once at construction.
   */
  public final Provider<Long> networkTimeProvider;

  public final Provider<String> deeplinkReceiverProvider;

  public final Provider<AuthService> authServiceProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Passed as a provider because UserRepositoryFactory.get asks for an AuthRepository. Resolving
   * the user repository here, while this auth repository is still being built, would lead back
   * into this factory.
   */
  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<OrderIdStore> billingDataStoreProvider;

  /**
   * Also passed unresolved, for a similar reason: BillingRepository is built from an
   * AuthRepository, so it can only be created once this repository exists.
   */
  public final Provider<BillingRepository> billingRepositoryProvider;

  public final Provider<DownloadManager> downloadManagerProvider;

  public final Provider<ComponentParser> oneParserProvider;

  public AuthRepositoryFactory(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<Long> networkTimeProvider,
      Provider<String> deeplinkReceiverProvider,
      Provider<AuthService> authServiceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<OrderIdStore> billingDataStoreProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<ComponentParser> oneParserProvider) {
    this.applicationProvider = applicationProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.networkTimeProvider = networkTimeProvider;
    this.deeplinkReceiverProvider = deeplinkReceiverProvider;
    this.authServiceProvider = authServiceProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.billingDataStoreProvider = billingDataStoreProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.oneParserProvider = oneParserProvider;
  }

  @Override
  public AuthRepository get() {
    // Arguments are positional and follow the AuthRepository constructor order. Each one is either
    // resolved or passed as a provider to match that constructor's parameter type.
    return new AuthRepository(
        applicationProvider.get(),
        responseHandlerProvider.get(),
        networkTimeProvider,
        deeplinkReceiverProvider.get(),
        authServiceProvider.get(),
        configRepositoryProvider.get(),
        userDataStoreProvider.get(),
        userRepositoryProvider,
        billingDataStoreProvider.get(),
        billingRepositoryProvider,
        downloadManagerProvider,
        oneParserProvider.get());
  }

  /**
   * Entry point for the generated component; it only wraps the providers and resolves none of
   * them.
   */
  public static AuthRepositoryFactory create(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<Long> networkTimeProvider,
      Provider<String> deeplinkReceiverProvider,
      Provider<AuthService> authServiceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<OrderIdStore> billingDataStoreProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<ComponentParser> oneParserProvider) {
    return new AuthRepositoryFactory(
        applicationProvider,
        responseHandlerProvider,
        networkTimeProvider,
        deeplinkReceiverProvider,
        authServiceProvider,
        configRepositoryProvider,
        userDataStoreProvider,
        userRepositoryProvider,
        billingDataStoreProvider,
        billingRepositoryProvider,
        downloadManagerProvider,
        oneParserProvider);
  }

  /**
   * Builds the repository directly from already resolved values, bypassing this factory's
   * providers. The four Provider parameters still stay lazy.
   */
  public static AuthRepository newAuthRepository(
      Application context,
      NetworkResponseHandler responseHandler,
      Provider<Long> networkTimeProvider,
      String deeplinkReceiver,
      AuthService authService,
      ConfigRepository configRepository,
      UserDataStore userDataStore,
      Provider<UserRepository> userRepository,
      OrderIdStore billingDataStore,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      ComponentParser oneParser) {
    return new AuthRepository(
        context,
        responseHandler,
        networkTimeProvider,
        deeplinkReceiver,
        authService,
        configRepository,
        userDataStore,
        userRepository,
        billingDataStore,
        billingRepositoryProvider,
        downloadManagerProvider,
        oneParser);
  }
}
