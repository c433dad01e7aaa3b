package programlist.inject;

import dagger.internal.h_2;
import dagger.internal.o_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

@dagger.internal.e_2
@q_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@r_2
public final class ProgramListViewModelKeySetProvider implements h_2<String> {
  /**
   * Returns the single shared instance; the provider holds no state of its own.
   */
  public static ProgramListViewModelKeySetProvider create() {
    return KeySetHolder.getInstance();
  }

  /**
   * Takes the key from ProgramListViewModelKeyModule, so the key string is defined in only one
   * place.
   */
  public static String keySet() {
    return o_2.f(ProgramListViewModelModule.ProgramListViewModelKeyModule.provideKey());
  }

  @Override
  public String get() {
    return keySet();
  }

  public static final class KeySetHolder {
    public static final ProgramListViewModelKeySetProvider INSTANCE = new ProgramListViewModelKeySetProvider();

    public static ProgramListViewModelKeySetProvider getInstance() {
      return INSTANCE;
    }
  }
}
