/*
 * The view model's state drives this dialog: a spinner and a loading title while RESTORING, then a
 * title for the outcome. The restore is started only on first creation; a recreated dialog
 * observes the same view model's run instead of starting another. While restoring, neither back
 * nor a tap closes the dialog.
 */
package tv.accedo.one.app.iap.restore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.iap.RestorePurchaseDialogFragmentBase
import app.ui.binding.DialogRestorePurchaseBinding
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * Restores the user's store purchases (More item RESTORE_PURCHASE) and shows the outcome; a tap
 * or back closes it once done.
 */
@AndroidEntryPoint
class RestorePurchaseDialogFragment : RestorePurchaseDialogFragmentBase() {

    private var binding: DialogRestorePurchaseBinding? = null

    private val viewModel: RestorePurchaseViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = DialogRestorePurchaseBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.loadingSpinner.applyColors(true)
        // Taps are ignored until the state has left RESTORING.
        binding.root.setOnClickListener {
            if (viewModel.state.value != RestorePurchaseViewModel.State.RESTORING) dismissAllowingStateLoss()
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            val restoring = state == RestorePurchaseViewModel.State.RESTORING
            // Back can close the dialog only once the restore has finished.
            isCancelable = !restoring
            binding.loadingSpinner.isVisible = restoring
            binding.title.text = ThemeBindings.translate(
                when (state) {
                    RestorePurchaseViewModel.State.RESTORED -> "iap.restore.success"
                    RestorePurchaseViewModel.State.NOTHING_TO_RESTORE -> "iap.restore.empty"
                    RestorePurchaseViewModel.State.FAILED -> "iap.restore.error"
                    else -> "iap.restore.loading"
                }
            )
        }
        // `savedInstanceState` is non-null on recreation, where the restore already started.
        if (savedInstanceState == null) {
            viewModel.restore()
        }
    }
}
