package app.playback2;

import android.app.Application;

import app.remote.api.NetworkResponseHandler;
import app.remote.api.PageService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * get() keeps no instance, so each call yields a new DynamicUiRepository. Any Singleton behaviour
 * comes from the wrapper of this factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DynamicUiRepositoryFactory implements Factory<DynamicUiRepository> {
  public final Provider<Application> applicationProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public final Provider<PageService> dynamicUiServiceProvider;

  public DynamicUiRepositoryFactory(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<PageService> dynamicUiServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.dynamicUiServiceProvider = dynamicUiServiceProvider;
  }

  @Override
  public DynamicUiRepository get() {
    // All three dependencies are resolved at construction. None is kept as a provider.
    return new DynamicUiRepository(
        applicationProvider.get(), responseHandlerProvider.get(), dynamicUiServiceProvider.get());
  }

  public static DynamicUiRepositoryFactory create(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<PageService> dynamicUiServiceProvider) {
    return new DynamicUiRepositoryFactory(
        applicationProvider, responseHandlerProvider, dynamicUiServiceProvider);
  }

  /**
   * Direct construction with already-resolved dependencies, mirroring get().
   */
  public static DynamicUiRepository newDynamicUiRepository(Application context,
      NetworkResponseHandler responseHandler, PageService dynamicUiService) {
    return new DynamicUiRepository(context, responseHandler, dynamicUiService);
  }
}
