/*
 * Supplies the Singleton-scoped NetworkLogger binding by calling AppModule.provideApiKey. It takes
 * no inputs, so one shared factory instance serves every caller.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.network2.NetworkLogger;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApiKeyProvider implements Factory<NetworkLogger> {
  @Override
  public NetworkLogger get() {
    return provideApiKey();
  }

  public static ApiKeyProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException. Nothing is cached here, so each call
   * reaches the module again.
   */
  public static NetworkLogger provideApiKey() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiKey());
  }

  /**
   * Builds its instance once, when the holder first initializes.
   */
  public static final class InstanceHolder {
    public static final ApiKeyProvider INSTANCE = new ApiKeyProvider();

    public static ApiKeyProvider getInstance() {
      return INSTANCE;
    }
  }
}
