/*
 * Because the entry point is installed in FragmentComponent, the dialog's injected fields can take
 * fragment-scoped bindings as well as those of its activity and the application.
 */
package app.authentication.pages;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.authentication.pages.deleteuser.DeleteUserAccountDialogFragment;

/**
 * Entry point in the fragment component that injects DeleteUserAccountDialogFragment fields; called from DeleteUserAccountDialogFragmentBase.inject().
 */
@OriginatingElement(topLevelClass = DeleteUserAccountDialogFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DeleteUserAccountDialogFragmentComponent {
  /**
   * Fills the dialog's injected fields; the base class makes this call at most once, guarded by
   * its injected flag.
   */
  void injectDeleteUserAccountDialogFragment(DeleteUserAccountDialogFragment fragment);
}
