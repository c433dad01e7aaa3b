/*
 * Builder for Hilt's FragmentComponent: fragment() binds the Fragment as an injectable instance,
 * then build() creates the component.
 */
package app.inject.builders;

import androidx.fragment.app.Fragment;

import dagger.BindsInstance;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface FragmentComponentBuilder {
    FragmentComponentBuilder fragment(@BindsInstance Fragment fragment);

    FragmentComponent build();
}
