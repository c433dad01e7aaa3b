/*
 * Builds ContentRepository instances for dependency injection from a catalog service, an
 * AuthRepository and a response handler. get resolves all three providers and builds a new
 * repository on every call; create only stores the providers.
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
@QualifierMetadata
@DaggerGenerated
public final class ContentRepositoryFactory implements Factory<ContentRepository> {
  public final Provider<CatalogService> contentServiceProvider;

  /**
   * Resolved eagerly in get, so a complete AuthRepository exists before the content repository is
   * constructed.
   */
  public final Provider<AuthRepository> authRepositoryProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public ContentRepositoryFactory(
      Provider<CatalogService> contentServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    this.contentServiceProvider = contentServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
  }

  @Override
  public ContentRepository get() {
    // Argument order must match the ContentRepository constructor: catalog service, auth
    // repository, then response handler.
    return new ContentRepository(
        contentServiceProvider.get(), authRepositoryProvider.get(), responseHandlerProvider.get());
  }

  public static ContentRepositoryFactory create(
      Provider<CatalogService> contentServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    return new ContentRepositoryFactory(
        contentServiceProvider, authRepositoryProvider, responseHandlerProvider);
  }

  /**
   * Builds from resolved instances without touching any provider.
   */
  public static ContentRepository newContentRepository(CatalogService contentService,
      AuthRepository authRepository, NetworkResponseHandler responseHandler) {
    return new ContentRepository(contentService, authRepository, responseHandler);
  }
}
