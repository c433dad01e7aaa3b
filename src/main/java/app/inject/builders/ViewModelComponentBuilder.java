/*
 * Builder for Hilt's ViewModelComponent: owner() binds a SavedStateHandle and entryPoint() binds a
 * ViewModelLifecycle, both becoming injectable into view models; set both before build() creates
 * the component.
 */
package app.inject.builders;

import androidx.lifecycle.SavedStateHandle;

import dagger.BindsInstance;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.DefineComponent;
import dagger.hilt.android.ViewModelLifecycle;

@DefineComponent.Builder
public interface ViewModelComponentBuilder {
    ViewModelComponentBuilder owner(@BindsInstance SavedStateHandle owner);

    ViewModelComponentBuilder entryPoint(@BindsInstance ViewModelLifecycle entryPoint);

    ViewModelComponent build();
}
