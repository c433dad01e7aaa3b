/*
 * Supplies a Named, unscoped String from AppModule.provideFileString. It takes no inputs, so the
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
public final class FileStringProvider implements Factory<String> {
  @Override
  public String get() {
    return provideFileString();
  }

  public static FileStringProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static String provideFileString() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFileString());
  }

  public static final class InstanceHolder {
    public static final FileStringProvider INSTANCE = new FileStringProvider();

    public static FileStringProvider getInstance() {
      return INSTANCE;
    }
  }
}
