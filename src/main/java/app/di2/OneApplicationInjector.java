package app.di2;

import codegen.OriginatingElement;
import hiltinternal.GeneratedEntryPoint;
import install.InstallIn;
import app.di2.SingletonComponent;
import tv.accedo.one.app.OneApplication;

/**
 * Entry point InjectingApplication casts the generated component to for field injection.
 */
@OriginatingElement(topLevelClass = OneApplication.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface OneApplicationInjector {
  void inject(OneApplication oneApplication);
}
