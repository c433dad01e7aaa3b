package app.iap;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.iap.restore.RestorePurchaseDialogFragment;

/**
 * Entry point in the fragment component that injects RestorePurchaseDialogFragment fields; called from RestorePurchaseDialogFragmentBase.inject().
 */
@OriginatingElement(topLevelClass = RestorePurchaseDialogFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RestorePurchaseDialogFragmentComponent {
  void injectRestorePurchaseDialogFragment(RestorePurchaseDialogFragment fragment);
}
