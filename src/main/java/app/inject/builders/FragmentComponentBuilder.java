package app.inject.builders;

import androidx.fragment.app.Fragment;

import binding.BoundInstance;
import components.FragmentScopeComponent;
import definition.ComponentDefinition;

@ComponentDefinition.Builder
public interface FragmentComponentBuilder {
    /**
     * The setter returns this builder, so fragment(...) chains straight into build().
     */
    FragmentComponentBuilder fragment(@BoundInstance Fragment fragment);

    FragmentScopeComponent build();
}
