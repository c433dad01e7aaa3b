package app.bootstrap.di;

import hi.a_2;

import tv.accedo.one.app.bootstrap.BootstrapActivity;

/**
 * BootstrapActivityBase casts its generated component to this type to inject its fields.
 */
@ji.e_2
@th.e_2(vh.a_2.class)
@a_2(topLevelClass = BootstrapActivity.class)
public interface BootstrapActivityComponent {
  /**
   * Injects the dependencies of the given bootstrap activity.
   *
   * @param activity The activity to inject.
   */
  void injectBootstrapActivity(BootstrapActivity activity);
}
