/*
 * Supplies a Named, unscoped String from AppModule.provideNamedString. It takes no inputs, so the
 * one holder instance is shared by every caller.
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
public final class NamedStringProvider implements Factory<String> {
  @Override
  public String get() {
    return provideNamedString();
  }

  public static NamedStringProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static String provideNamedString() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNamedString());
  }

  public static final class InstanceHolder {
    public static final NamedStringProvider INSTANCE = new NamedStringProvider();

    public static NamedStringProvider getInstance() {
      return INSTANCE;
    }
  }
}
