/*
 * Supplies a Named, unscoped String from AppModule.provideUserAgent through one shared factory
 * instance.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class UserAgentProvider implements Factory<String> {
  @Override
  public String get() {
    return provideUserAgent();
  }

  public static UserAgentProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException instead of being injected.
   */
  public static String provideUserAgent() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserAgent());
  }

  public static final class InstanceHolder {
    public static final UserAgentProvider INSTANCE = new UserAgentProvider();

    public static UserAgentProvider getInstance() {
      return INSTANCE;
    }
  }
}
