/*
 * Builder for Hilt's ServiceComponent: service() binds the Service as injectable, then build()
 * creates the component.
 */
package app.inject.builders;

import android.app.Service;

import dagger.BindsInstance;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface ServiceComponentBuilder {
    ServiceComponentBuilder service(@BindsInstance Service service);

    ServiceComponent build();
}
