/*
 * Supplies the Boolean marker that enters ProgramListViewModel into Hilt's view model key set,
 * taking the value from ProgramListViewModelKeyModule.provideKey. One shared instance comes from
 * KeySetHolder, since the factory holds no state.
 */
package programlist.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ProgramListViewModelKeySetProvider implements Factory<Boolean> {
  public static ProgramListViewModelKeySetProvider create() {
    return KeySetHolder.getInstance();
  }

  public static boolean keySet() {
    // provideKey returns the primitive true, so the null check always passes and this always
    // returns true.
    return Preconditions.checkNotNullFromProvides(ProgramListViewModelModule.ProgramListViewModelKeyModule.provideKey());
  }

  @Override
  public Boolean get() {
    return keySet();
  }

  public static final class KeySetHolder {
    public static final ProgramListViewModelKeySetProvider INSTANCE = new ProgramListViewModelKeySetProvider();

    public static ProgramListViewModelKeySetProvider getInstance() {
      return INSTANCE;
    }
  }
}
