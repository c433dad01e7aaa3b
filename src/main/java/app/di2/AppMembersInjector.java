/*
 * Sets OneApplication's injected fields. injectMembers takes one value from each Provider and
 * writes it straight into the field through the static inject methods, worker factory first and
 * then the user data store. The static methods can also fill a single field without this class's
 * providers.
 */
package app.di2;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import app.datastore.UserDataStore;
import dagger.MembersInjector;
import javax.inject.Provider;
import tv.accedo.one.app.OneApplication;
import app.work.InjectingWorkerFactory;

@QualifierMetadata
@DaggerGenerated
public final class AppMembersInjector implements MembersInjector<OneApplication> {
  public final Provider<InjectingWorkerFactory> workerFactoryProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public AppMembersInjector(Provider<InjectingWorkerFactory> workerFactoryProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  public static MembersInjector<OneApplication> create(
      Provider<InjectingWorkerFactory> workerFactoryProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    return new AppMembersInjector(workerFactoryProvider, userDataStoreProvider);
  }

  /**
   * The field is written directly from another package, so OneApplication.userDataStore must stay
   * public.
   */
  @InjectedFieldSignature("tv.accedo.one.app.OneApplication.userDataStore")
  public static void injectUserDataStore(OneApplication instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.OneApplication.workerFactory")
  public static void injectWorkerFactory(OneApplication instance, InjectingWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  /**
   * Calls get() once per field per call, so a scoped provider returns its shared instance and an
   * unscoped one returns a new object each time.
   */
  @Override
  public void injectMembers(OneApplication instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
  }
}
