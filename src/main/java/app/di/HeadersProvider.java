/*
 * Supplies a Named, unscoped Map of String to String from AppModule.provideHeaders. The qualifier
 * separates it from any other map binding, and one shared factory instance serves every caller.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class HeadersProvider implements Factory<Map<String, String>> {
  @Override
  public Map<String, String> get() {
    return provideHeaders();
  }

  public static HeadersProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * A null map from the module throws NullPointerException. The map itself is returned as the
   * module gives it.
   */
  public static Map<String, String> provideHeaders() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHeaders());
  }

  public static final class InstanceHolder {
    public static final HeadersProvider INSTANCE = new HeadersProvider();

    public static HeadersProvider getInstance() {
      return INSTANCE;
    }
  }
}
