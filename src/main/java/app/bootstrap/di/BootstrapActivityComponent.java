package app.bootstrap.di;

import dagger.hilt.codegen.OriginatingElement;

import tv.accedo.one.app.bootstrap.BootstrapActivity;

/**
 * BootstrapActivityBase casts its generated component to this type to inject its fields.
 */
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@OriginatingElement(topLevelClass = BootstrapActivity.class)
public interface BootstrapActivityComponent {
  /**
   * Injects the dependencies of the given bootstrap activity.
   *
   * @param activity The activity to inject.
   */
  void injectBootstrapActivity(BootstrapActivity activity);
}
