/*
 * Builder for Hilt's SingletonComponent; it binds no instances, so build() needs no setup.
 */
package app.inject.builders;

import dagger.hilt.components.SingletonComponent;
import dagger.hilt.DefineComponent;

@DefineComponent.Builder
public interface SingletonComponentBuilder {

    SingletonComponent build();
}
