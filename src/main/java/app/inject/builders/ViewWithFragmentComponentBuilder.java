/*
 * Builder for Hilt's ViewWithFragmentComponent: view() binds the View as an injectable instance,
 * then build() creates the component.
 */
package app.inject.builders;

import android.view.View;

import dagger.BindsInstance;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface ViewWithFragmentComponentBuilder {
    ViewWithFragmentComponentBuilder view(@BindsInstance View view);

    ViewWithFragmentComponent build();
}
