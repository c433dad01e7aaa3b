package app.cast;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.o_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

/**
 * The key set holds only the CastViewModel class name. It reads that name from the key module so
 * the two cannot drift apart.
 */
@e_2
@q_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@r_2
public final class CastKeySetProvider implements h_2<String> {
  @Override
  public String get() {
    return provideKeySet();
  }

  public static CastKeySetProvider create() {
    return InstanceHolder.getInstance();
  }

  public static String provideKeySet() {
    return o_2.f(CastViewModelModule.ClassKeyModule.provideClassName());
  }

  public static final class InstanceHolder {
    /**
     * A single shared, stateless instance; create() always returns this same object.
     */
    public static final CastKeySetProvider INSTANCE = new CastKeySetProvider();

    public static CastKeySetProvider getInstance() {
      return INSTANCE;
    }
  }
}
