/*
 * Supplies the ConfigService binding from three inputs: the Application, a ComponentParser and a
 * ServiceFactory. Each get() resolves them in that order and forwards them to
 * AppModule.provideDatabase, so an exception while resolving an earlier input stops the later ones
 * from being resolved.
 */
package app.di;

import android.app.Application;

import app.remote.api.ConfigService;
import app.remote.api.ServiceFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import component.parser.ComponentParser;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DatabaseProvider implements Factory<ConfigService> {
  public final Provider<Application> applicationProvider;

  /**
   * Supplies the ComponentParser, which the module receives as its second argument.
   */
  public final Provider<ComponentParser> settingsProvider;

  /**
   * Supplies the ServiceFactory, passed last.
   */
  public final Provider<ServiceFactory> clientProvider;

  public DatabaseProvider(Provider<Application> applicationProvider,
      Provider<ComponentParser> settingsProvider, Provider<ServiceFactory> clientProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ConfigService get() {
    return provideDatabase(applicationProvider.get(), settingsProvider.get(), clientProvider.get());
  }

  public static DatabaseProvider create(Provider<Application> applicationProvider,
      Provider<ComponentParser> settingsProvider, Provider<ServiceFactory> clientProvider) {
    return new DatabaseProvider(applicationProvider, settingsProvider, clientProvider);
  }

  /**
   * Forwards the arguments by position to the module method. A null result throws
   * NullPointerException.
   */
  public static ConfigService provideDatabase(Application application, ComponentParser repository,
      ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(application, repository, provider));
  }
}
