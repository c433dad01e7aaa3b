package app.inject.builders;

import android.app.Activity;

import binding.BoundInstance;
import components.ActivityScopeComponent;
import definition.ComponentDefinition;

@ComponentDefinition.Builder
public interface ActivityComponentBuilder {
    ActivityComponentBuilder activity(@BoundInstance Activity activity);

    ActivityScopeComponent build();
}
