/*
 * Sets the three injected fields of FireTvCapabilityRequestReceiver. injectMembers takes a value
 * from each Provider and hands it to a static inject method that writes the field directly, in the
 * order user data store, deep-link receiver name, config repository.
 */
package app.di2;

import app.playback2.ConfigRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import app.datastore.UserDataStore;
import dagger.MembersInjector;
import javax.inject.Named;
import javax.inject.Provider;
import tv.accedo.one.app.FireTvCapabilityRequestReceiver;

/**
 * Lists javax.inject.Named because one injected field carries that qualifier.
 */
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class FireTvReceiverMembersInjector implements MembersInjector<FireTvCapabilityRequestReceiver> {
  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<String> deeplinkReceiverProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public FireTvReceiverMembersInjector(Provider<UserDataStore> userDataStoreProvider,
      Provider<String> deeplinkReceiverProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
    this.deeplinkReceiverProvider = deeplinkReceiverProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  public static MembersInjector<FireTvCapabilityRequestReceiver> create(
      Provider<UserDataStore> userDataStoreProvider, Provider<String> deeplinkReceiverProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new FireTvReceiverMembersInjector(userDataStoreProvider, deeplinkReceiverProvider, configRepositoryProvider);
  }

  @InjectedFieldSignature("tv.accedo.one.app.FireTvCapabilityRequestReceiver.configRepository")
  public static void injectConfigRepository(FireTvCapabilityRequestReceiver instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @Named("deeplinkReceiver")
  @InjectedFieldSignature("tv.accedo.one.app.FireTvCapabilityRequestReceiver.deeplinkReceiver")
  public static void injectDeeplinkReceiver(FireTvCapabilityRequestReceiver instance,
      String deeplinkReceiver) {
    instance.deeplinkReceiver = deeplinkReceiver;
  }

  @InjectedFieldSignature("tv.accedo.one.app.FireTvCapabilityRequestReceiver.userDataStore")
  public static void injectUserDataStore(FireTvCapabilityRequestReceiver instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  /**
   * The fields are written from another package, so all three must stay public on the receiver.
   */
  @Override
  public void injectMembers(FireTvCapabilityRequestReceiver instance) {
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectDeeplinkReceiver(instance, deeplinkReceiverProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
  }
}
