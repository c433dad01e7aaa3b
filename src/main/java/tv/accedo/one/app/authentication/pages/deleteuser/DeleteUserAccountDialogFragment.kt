/*
 * Inflates the dialog into a binding that is held only between onCreateView and onDestroyView.
 * onViewCreated fills in the translated texts and button styles, then mirrors the view model's
 * state. The delete button starts the deletion and cancel closes the dialog. The state drives the
 * spinner and the delete button, and on failure it also changes the texts. A successful deletion
 * closes the dialog.
 */
package tv.accedo.one.app.authentication.pages.deleteuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.authentication.pages.DeleteUserAccountDialogFragmentBase
import app.ui.binding.DialogDeleteUserBinding
import app.ui.style.ButtonStyler
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * Asks the user to confirm deleting the account, deletes it and signs the user out.
 */
@AndroidEntryPoint
class DeleteUserAccountDialogFragment : DeleteUserAccountDialogFragmentBase() {

    private var binding: DialogDeleteUserBinding? = null

    private val viewModel: DeleteUserAccountViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = DialogDeleteUserBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference here stops the fragment from holding on to the destroyed view
        // tree.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local non-null copy is what the state observer below captures for this view's
        // lifetime.
        val binding = binding ?: return

        binding.loadingSpinner.applyColors(true)
        binding.textTitle.text = ThemeBindings.translate("deleteAccount.title")
        binding.textDescription.text = ThemeBindings.translate("deleteAccount.message")
        binding.buttonDelete.text = ThemeBindings.translate("deleteAccount.button.delete")
        ButtonStyler.apply(binding.buttonDelete, ButtonComponent.Design.PRIMARY)
        binding.buttonDelete.setOnClickListener { viewModel.deleteAccount() }
        binding.buttonCancel.text = ThemeBindings.translate("button.cancel")
        ButtonStyler.apply(binding.buttonCancel, ButtonComponent.Design.SECONDARY)
        binding.buttonCancel.setOnClickListener { dismissAllowingStateLoss() }
        // Focus starts on cancel, so pressing select without moving focus closes the dialog
        // instead of deleting the account.
        binding.buttonCancel.requestFocus()

        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.loadingSpinner.isVisible = state is DeleteUserAccountViewModel.State.Deleting
            // Disabling delete while the deletion runs blocks a second request from the UI. The
            // view model also ignores such calls.
            binding.buttonDelete.isEnabled = state !is DeleteUserAccountViewModel.State.Deleting
            when (state) {
                is DeleteUserAccountViewModel.State.Deleted -> dismissAllowingStateLoss()
                is DeleteUserAccountViewModel.State.Error -> {
                    // Error swaps in the error title and message. The delete button is enabled
                    // again, so it can be pressed to retry.
                    binding.textTitle.text = ThemeBindings.translate("deleteAccount.error.title")
                    binding.textDescription.text = ThemeBindings.translate("deleteAccount.error.message")
                }
                else -> Unit
            }
        }
    }
}
