/*
 * Supplies the key-set entry that marks SearchViewModel for Hilt, as a Dagger factory with one
 * stateless instance shared through a holder class. The value comes from the module's provider
 * method.
 */
package app.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SearchKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static SearchKeySetProvider create() {
    return InstanceHolder.getInstance();
  }

  /**
   * Boxes the module's constant true and passes it through checkNotNullFromProvides before
   * returning it as a primitive.
   */
  public static boolean provideKeySet() {
    return Preconditions.checkNotNullFromProvides(SearchViewModelModule.ViewModelKeyModule.provideClassName());
  }

  public static final class InstanceHolder {
    public static final SearchKeySetProvider INSTANCE = new SearchKeySetProvider();

    public static SearchKeySetProvider getInstance() {
      return INSTANCE;
    }
  }
}
