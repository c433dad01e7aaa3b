/*
 * Entry point on the singleton component for injecting OneApplication; InjectingApplication casts
 * the generated component to it, which works because SingletonC implements it.
 */
package app.di2;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import tv.accedo.one.app.OneApplication;

@OriginatingElement(topLevelClass = OneApplication.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface OneApplicationInjector {
  void inject(OneApplication oneApplication);
}
