/*
 * Builder for Hilt's ViewComponent: view() binds the View as injectable, then build() creates the
 * component.
 */
package app.inject.builders;

import android.view.View;

import dagger.BindsInstance;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface ViewComponentBuilder {
    ViewComponentBuilder view(@BindsInstance View view);

    ViewComponent build();
}
