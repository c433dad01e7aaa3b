package app.ui;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import generated.GeneratedComponent;

import install.ComponentModulesMarker;

import tv.accedo.one.app.more.MoreFragment;

/**
 * The generated component implements this interface, and HiltMoreFragment casts to it to inject
 * MoreFragment.
 */
@OriginatingElement(topLevelClass = MoreFragment.class)
@GeneratedComponent
@ComponentModulesMarker(ComponentBuilderModule.class)
public interface MoreFragmentInjector {
  void inject(MoreFragment fragment);
}
