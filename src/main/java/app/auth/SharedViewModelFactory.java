/*
 * Supplies SharedViewModel, which takes no dependencies. get() builds a new view model on every
 * call, and create() returns one shared factory held in InstanceHolder.
 */
package app.auth;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.authentication.SharedViewModel;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SharedViewModelFactory implements Factory<SharedViewModel> {
  @Override
  public SharedViewModel get() {
    return newInstance();
  }

  public static SharedViewModelFactory create() {
    return InstanceHolder.getInstance();
  }

  public static SharedViewModel newInstance() {
    return new SharedViewModel();
  }

  /**
   * The nested holder is only initialized on first access, so the single factory is created lazily
   * and without explicit locking.
   */
  public static final class InstanceHolder {
    public static final SharedViewModelFactory INSTANCE = new SharedViewModelFactory();

    public static SharedViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
