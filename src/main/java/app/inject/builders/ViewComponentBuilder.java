package app.inject.builders;

import android.view.View;

import binding.BoundInstance;
import components.ViewScopeComponent;
import definition.ComponentDefinition;

@ComponentDefinition.Builder
public interface ViewComponentBuilder {
    /**
     * Call this before build(); it returns the builder for chaining.
     */
    ViewComponentBuilder view(@BoundInstance View view);

    ViewScopeComponent build();
}
