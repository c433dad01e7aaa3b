package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Factory for a qualified String from AppModule.provideDefaultString. It carries no scope and
 * holds no state.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DefaultStringProvider implements Factory<String> {
  @Override
  public String get() {
    return provideDefaultString();
  }

  /**
   * Every call returns the same holder instance, never a new factory.
   */
  public static DefaultStringProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * Called by get and usable directly without a factory instance.
   */
  public static String provideDefaultString() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDefaultString());
  }

  public static final class InstanceHolder {
    public static final DefaultStringProvider INSTANCE = new DefaultStringProvider();

    public static DefaultStringProvider getInstance() {
      return INSTANCE;
    }
  }
}
