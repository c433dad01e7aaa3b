package app.di2;

import codegen.OriginatingElement;
import hiltinternal.GeneratedEntryPoint;
import install.InstallIn;
import app.di2.SingletonComponent;
import tv.accedo.one.app.FireTvCapabilityRequestReceiver;

/**
 * Entry point the receiver casts the singleton component to, so its fields can be injected.
 */
@OriginatingElement(topLevelClass = FireTvCapabilityRequestReceiver.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface FireTvReceiverInjector {
  void inject(FireTvCapabilityRequestReceiver receiver);
}
