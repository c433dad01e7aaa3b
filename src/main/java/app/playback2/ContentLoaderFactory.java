/*
 * Builds EpgRepository instances for dependency injection from a catalog service, a response
 * handler and a provider of a long value. get resolves the first two and passes the long provider
 * through unresolved. Every call builds a new repository.
 */
package app.playback2;

import app.remote.api.CatalogService;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ContentLoaderFactory implements Factory<EpgRepository> {
  public final Provider<CatalogService> contentServiceProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  /**
   * Kept as a provider so the repository can read the long value each time it needs it, instead of
   * once at construction.
   */
  public final Provider<Long> networkTimeProvider;

  public ContentLoaderFactory(
      Provider<CatalogService> contentServiceProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<Long> networkTimeProvider) {
    this.contentServiceProvider = contentServiceProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.networkTimeProvider = networkTimeProvider;
  }

  @Override
  public EpgRepository get() {
    return new EpgRepository(
        contentServiceProvider.get(), responseHandlerProvider.get(), networkTimeProvider);
  }

  public static ContentLoaderFactory create(
      Provider<CatalogService> contentServiceProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<Long> networkTimeProvider) {
    return new ContentLoaderFactory(
        contentServiceProvider, responseHandlerProvider, networkTimeProvider);
  }

  /**
   * Direct construction path. networkTimeProvider stays a provider here too, matching the
   * constructor's parameter type.
   */
  public static EpgRepository newEpgRepository(CatalogService contentService,
      NetworkResponseHandler responseHandler, Provider<Long> networkTimeProvider) {
    return new EpgRepository(contentService, responseHandler, networkTimeProvider);
  }
}
