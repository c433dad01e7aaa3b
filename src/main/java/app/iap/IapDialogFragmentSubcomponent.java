/*
 * Entry point that Hilt installs into the fragment component. IapDialogFragmentBase casts its
 * component to this type and calls it to fill the dialog fragment's fields.
 */
package app.iap;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.iap.IAPDialogFragment;

@OriginatingElement(topLevelClass = IAPDialogFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IapDialogFragmentSubcomponent {
  void injectDialogFragment(IAPDialogFragment dialogFragment);
}
