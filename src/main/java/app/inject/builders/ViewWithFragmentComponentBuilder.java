package app.inject.builders;

import android.view.View;

import binding.BoundInstance;
import components.ViewWithFragmentScopeComponent;
import definition.ComponentDefinition;

@ComponentDefinition.Builder
public interface ViewWithFragmentComponentBuilder {
    /**
     * Same shape as ViewComponentBuilder, but build() yields a ViewWithFragmentScopeComponent.
     */
    ViewWithFragmentComponentBuilder view(@BoundInstance View view);

    ViewWithFragmentScopeComponent build();
}
