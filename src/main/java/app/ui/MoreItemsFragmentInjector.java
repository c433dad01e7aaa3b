package app.ui;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import generated.GeneratedComponent;

import install.ComponentModulesMarker;

import tv.accedo.one.app.more.MoreItemsFragment;

/**
 * The generated component implements this interface, and HiltMoreItemsFragment casts to it to
 * inject MoreItemsFragment.
 */
@OriginatingElement(topLevelClass = MoreItemsFragment.class)
@GeneratedComponent
@ComponentModulesMarker(ComponentBuilderModule.class)
public interface MoreItemsFragmentInjector {
  void inject(MoreItemsFragment fragment);
}
