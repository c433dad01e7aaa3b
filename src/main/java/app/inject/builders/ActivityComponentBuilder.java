/*
 * Builder for Hilt's ActivityComponent: activity() binds the Activity as injectable, then build()
 * creates the component.
 */
package app.inject.builders;

import android.app.Activity;

import dagger.BindsInstance;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface ActivityComponentBuilder {
    ActivityComponentBuilder activity(@BindsInstance Activity activity);

    ActivityComponent build();
}
