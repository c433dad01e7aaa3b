/*
 * Supplies the ComponentParser binding from the Application through AppModule.provideSettings.
 * ComponentParser is the input type that CacheProvider and DatabaseProvider take.
 */
package app.di;

import android.app.Application;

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
public final class SettingsProvider implements Factory<ComponentParser> {
  /**
   * Supplies the Application, resolved again on every get().
   */
  public final Provider<Application> applicationProvider;

  public SettingsProvider(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ComponentParser get() {
    return provideSettings(applicationProvider.get());
  }

  public static SettingsProvider create(Provider<Application> applicationProvider) {
    return new SettingsProvider(applicationProvider);
  }

  /**
   * A null parser from the module throws NullPointerException.
   */
  public static ComponentParser provideSettings(Application application) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSettings(application));
  }
}
