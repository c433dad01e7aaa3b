/*
 * Supplies the KeyValueStore binding from the Application. Each get() resolves the Application and
 * passes it to AppModule.providePreferences. The factory keeps no store between calls.
 */
package app.di;

import android.app.Application;

import app.crypto.KeyValueStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PreferencesProvider implements Factory<KeyValueStore> {
  /**
   * Supplies the Application, resolved on every get().
   */
  public final Provider<Application> applicationProvider;

  public PreferencesProvider(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public KeyValueStore get() {
    return providePreferences(applicationProvider.get());
  }

  public static PreferencesProvider create(Provider<Application> applicationProvider) {
    return new PreferencesProvider(applicationProvider);
  }

  /**
   * A null store from the module throws NullPointerException instead of being injected.
   */
  public static KeyValueStore providePreferences(Application application) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePreferences(application));
  }
}
