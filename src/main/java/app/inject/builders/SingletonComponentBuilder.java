package app.inject.builders;

import components.SingletonScopeComponent;
import definition.ComponentDefinition;

/**
 * No instances are bound here, so build() needs no setup calls first.
 */
@ComponentDefinition.Builder
public interface SingletonComponentBuilder {

    SingletonScopeComponent build();
}
