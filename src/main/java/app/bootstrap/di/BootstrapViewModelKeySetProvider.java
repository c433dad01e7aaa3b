/*
 * Dagger factory that exposes the key module's constant as a Boolean, with one stateless instance
 * shared through InstanceHolder.
 */
package app.bootstrap.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BootstrapViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static BootstrapViewModelKeySetProvider create() {
    // Every create() call returns the same shared instance.
    return InstanceHolder.getInstance();
  }

  public static boolean provideKeySet() {
    // keys() returns a primitive, so the autoboxed value is never null and this check always
    // passes.
    return Preconditions.checkNotNullFromProvides(BootstrapViewModelHiltModules.BootstrapViewModelKeyModule.keys());
  }

  public static final class InstanceHolder {
    public static final BootstrapViewModelKeySetProvider INSTANCE = new BootstrapViewModelKeySetProvider();

    public static BootstrapViewModelKeySetProvider getInstance() {
      return INSTANCE;
    }
  }
}
