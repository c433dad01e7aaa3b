/*
 * A Dagger factory whose value is whatever PageViewModel_HiltModule's key provider returns, which
 * is true. A single instance is shared through KeySetHolder.
 */
package app.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class KeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return keySet();
  }

  public static KeySetProvider create() {
    return KeySetHolder.instance();
  }

  public static boolean keySet() {
    // The Boolean from the provides method is null-checked and unboxed here, then reboxed by get.
    return Preconditions.checkNotNullFromProvides(PageViewModel_HiltModule.PageViewModelKeyProvider.pageViewModelKey());
  }

  public static final class KeySetHolder {
    public static final KeySetProvider INSTANCE = new KeySetProvider();

    public static KeySetProvider instance() {
      return INSTANCE;
    }
  }
}
