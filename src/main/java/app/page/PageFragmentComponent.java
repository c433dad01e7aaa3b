package app.page;

import codegen.OriginatingElement;

import hilt.GeneratedComponent;

import install.ComponentModulesMarker;

import tv.accedo.one.app.page.PageFragment;

import components.ComponentBuilderModule;

@OriginatingElement(
    topLevelClass = PageFragment.class
)
@GeneratedComponent
@ComponentModulesMarker(ComponentBuilderModule.class)
public interface PageFragmentComponent {
  /**
   * Invoked from the base fragment's inject(), which guards against repeat calls.
   */
  void inject(PageFragment fragment);
}
