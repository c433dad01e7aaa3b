/*
 * Supplies a Named, unscoped String from AppModule.provideBaseUrl. The qualifier keeps it apart
 * from the other String bindings, and one shared factory instance serves every caller.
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
public final class BaseUrlProvider implements Factory<String> {
  @Override
  public String get() {
    return provideBaseUrl();
  }

  public static BaseUrlProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException instead of being injected.
   */
  public static String provideBaseUrl() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBaseUrl());
  }

  public static final class InstanceHolder {
    public static final BaseUrlProvider INSTANCE = new BaseUrlProvider();

    public static BaseUrlProvider getInstance() {
      return INSTANCE;
    }
  }
}
