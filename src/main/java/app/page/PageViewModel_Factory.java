/*
 * Builds PageViewModel instances. get resolves the application, the DynamicUiRepository and the
 * ContentRepository from their providers and passes them to newInstance, which calls the
 * constructor. Nothing is cached, so each get call constructs a new view model.
 */
package app.page;

import android.app.Application;

import app.playback2.ContentRepository;
import app.playback2.DynamicUiRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.page.PageViewModel;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class PageViewModel_Factory implements Factory<PageViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<DynamicUiRepository> pageRepositoryProvider;

  public final Provider<ContentRepository> contentRepositoryProvider;

  public PageViewModel_Factory(Provider<Application> applicationProvider,
      Provider<DynamicUiRepository> pageRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
  }

  @Override
  public PageViewModel get() {
    // The providers are resolved in argument order; if one throws, no view model is built.
    return newInstance(applicationProvider.get(), pageRepositoryProvider.get(), contentRepositoryProvider.get());
  }

  public static PageViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<DynamicUiRepository> pageRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider) {
    return new PageViewModel_Factory(applicationProvider, pageRepositoryProvider, contentRepositoryProvider);
  }

  /**
   * Usable without providers when the three dependencies are already in hand.
   */
  public static PageViewModel newInstance(Application application,
      DynamicUiRepository pageRepository, ContentRepository contentRepository) {
    return new PageViewModel(application, pageRepository, contentRepository);
  }
}
