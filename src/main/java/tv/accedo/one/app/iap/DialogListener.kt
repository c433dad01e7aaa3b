package tv.accedo.one.app.iap

import androidx.navigation.fragment.findNavController

/**
 * Handles the button of the IAP dialog shown over the subscription screen: after a success the
 * screen is left (the activity ends when the screen is its only one), after an error the dialog
 * closes and the user may try again.
 */
class DialogListener(private val dialog: IAPDialogFragment) : IAPDialogFragment.Listener {
    override fun onActionClicked(dialog: IAPDialogFragment, state: IAPDialogFragment.State) {
        dialog.dismissAllowingStateLoss()
        if (state == IAPDialogFragment.State.SUCCESS) {
            val screen = dialog.parentFragment ?: return
            val navigatedUp = try {
                screen.findNavController().navigateUp()
            } catch (e: IllegalStateException) {
                false
            }
            if (!navigatedUp) {
                screen.activity?.finish()
            }
        }
    }
}
