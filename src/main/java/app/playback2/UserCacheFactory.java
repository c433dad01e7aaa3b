/*
 * Builds BeaconRepository instances for dependency injection from the user data store and a
 * key-value store. get resolves both providers and constructs a new repository on every call; this
 * class caches nothing. newUserCache builds one from values the caller already holds.
 */
package app.playback2;

import app.crypto.KeyValueStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.UserDataStore;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class UserCacheFactory implements Factory<BeaconRepository> {
  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<KeyValueStore> persistentStorageProvider;

  public UserCacheFactory(
      Provider<UserDataStore> userDataStoreProvider,
      Provider<KeyValueStore> persistentStorageProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public BeaconRepository get() {
    // The user data store comes first and the key-value store second, matching the
    // BeaconRepository constructor.
    return new BeaconRepository(userDataStoreProvider.get(), persistentStorageProvider.get());
  }

  public static UserCacheFactory create(
      Provider<UserDataStore> userDataStoreProvider,
      Provider<KeyValueStore> persistentStorageProvider) {
    return new UserCacheFactory(userDataStoreProvider, persistentStorageProvider);
  }

  public static BeaconRepository newUserCache(UserDataStore userDataStore,
      KeyValueStore persistentStorage) {
    return new BeaconRepository(userDataStore, persistentStorage);
  }
}
