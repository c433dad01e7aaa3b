package app.inject.builders;

import android.app.Service;

import binding.BoundInstance;
import components.ServiceScopeComponent;
import definition.ComponentDefinition;

@ComponentDefinition.Builder
public interface ServiceComponentBuilder {
    ServiceComponentBuilder service(@BoundInstance Service service);

    ServiceScopeComponent build();
}
