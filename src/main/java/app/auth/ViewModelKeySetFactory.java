/*
 * Supplies the Boolean key-set entry for SharedViewModel by delegating to
 * SharedViewModelKeyModule.provideKey(). create() returns the single factory held in
 * InstanceHolder.
 */
package app.auth;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static ViewModelKeySetFactory create() {
    return InstanceHolder.getInstance();
  }

  public static boolean provideKeySet() {
    // provideKey() returns a primitive that is boxed for the null check, so the check passes, and
    // the result is unboxed on return.
    return Preconditions.checkNotNullFromProvides(SharedViewModelModule.SharedViewModelKeyModule.provideKey());
  }

  /**
   * The holder is initialized lazily on first access, giving one factory without locking.
   */
  public static final class InstanceHolder {
    public static final ViewModelKeySetFactory INSTANCE = new ViewModelKeySetFactory();

    public static ViewModelKeySetFactory getInstance() {
      return INSTANCE;
    }
  }
}
