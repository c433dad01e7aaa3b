/*
 * Entry point that Hilt installs into the fragment component. IapFragmentBase casts its component
 * to this type and calls injectFragment to fill the fragment's fields.
 */
package app.iap;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.iap.IAPFragment;

@OriginatingElement(topLevelClass = IAPFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IapFragmentSubcomponent {
  void injectFragment(IAPFragment fragment);
}
