package app.inject.builders;

import androidx.lifecycle.d1_2;

import binding.BoundInstance;
import components.ViewModelScopeComponent;
import definition.ComponentDefinition;
import entrypoint.ViewModelEntryPoint;

@ComponentDefinition.Builder
public interface ViewModelComponentBuilder {
    ViewModelComponentBuilder owner(@BoundInstance d1_2 owner);

    ViewModelComponentBuilder entryPoint(@BoundInstance ViewModelEntryPoint entryPoint);

    ViewModelScopeComponent build();
}
