package app.page;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.o_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

@e_2
@q_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@r_2
public final class KeySetProvider implements h_2<String> {
  @Override
  public String get() {
    return keySet();
  }

  public static KeySetProvider create() {
    return KeySetHolder.instance();
  }

  public static String keySet() {
    // The key comes from the module's provider, so it cannot drift from the map key.
    return o_2.f(PageViewModel_HiltModule.PageViewModelKeyProvider.pageViewModelKey());
  }

  public static final class KeySetHolder {
    public static final KeySetProvider INSTANCE = new KeySetProvider();

    public static KeySetProvider instance() {
      return INSTANCE;
    }
  }
}
