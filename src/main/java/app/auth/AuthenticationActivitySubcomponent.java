/*
 * Entry point that Hilt installs into the activity component. AuthenticationActivityBase casts its
 * component to this type and calls inject to fill the activity's fields.
 */
package app.auth;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.authentication.AuthenticationActivity;

@OriginatingElement(topLevelClass = AuthenticationActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AuthenticationActivitySubcomponent {
  void inject(AuthenticationActivity authenticationActivity);
}
