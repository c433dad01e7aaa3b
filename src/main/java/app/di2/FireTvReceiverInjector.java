/*
 * Entry point on the singleton component for injecting a FireTvCapabilityRequestReceiver;
 * SingletonC implements it, so InjectingBroadcastReceiver can cast the generated component to this
 * type.
 */
package app.di2;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import tv.accedo.one.app.FireTvCapabilityRequestReceiver;

@OriginatingElement(topLevelClass = FireTvCapabilityRequestReceiver.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface FireTvReceiverInjector {
  void inject(FireTvCapabilityRequestReceiver receiver);
}
