/*
 * Supplies a Named, unscoped String from AppModule.provideTimeout. The value is text, unlike the
 * Long from TimeoutMillisProvider.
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
public final class TimeoutProvider implements Factory<String> {
  @Override
  public String get() {
    return provideTimeout();
  }

  public static TimeoutProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static String provideTimeout() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTimeout());
  }

  public static final class InstanceHolder {
    public static final TimeoutProvider INSTANCE = new TimeoutProvider();

    public static TimeoutProvider getInstance() {
      return INSTANCE;
    }
  }
}
