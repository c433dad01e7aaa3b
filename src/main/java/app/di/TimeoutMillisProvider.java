/*
 * Supplies a Named, unscoped Long from AppModule.provideTimeoutMillis through one shared factory
 * instance.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class TimeoutMillisProvider implements Factory<Long> {
  @Override
  public Long get() {
    return provideTimeoutMillis();
  }

  public static TimeoutMillisProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * The module returns a primitive long, which cannot be null, so no null check is made here.
   * get() boxes the value into a Long.
   */
  public static long provideTimeoutMillis() {
    return AppModule.INSTANCE.provideTimeoutMillis();
  }

  public static final class InstanceHolder {
    public static final TimeoutMillisProvider INSTANCE = new TimeoutMillisProvider();

    public static TimeoutMillisProvider getInstance() {
      return INSTANCE;
    }
  }
}
