/*
 * Shows a grid of preference choices from the shared view model and saves the user's picks through
 * it. onViewCreated styles the views, wires the save and cancel buttons, observes the view model
 * state, and starts a load unless the shared model is already LOADED or SAVED. Each state passes
 * through onStateChanged, which toggles the spinner and error view, fills the grid on the first
 * load, and closes the dialog after a save that this instance requested. The save button is
 * re-evaluated on every state change and on every selection change reported by the adapter. Any
 * dismissal calls the dismiss listener.
 */
package tv.accedo.one.app.personalisation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.multiselect.MultiSelectAdapter
import app.multiselect.PersonalisationDialogHiltFragment
import app.ui.binding.PersonalisationFragmentBinding
import app.ui.style.ButtonStyler
import app.ui.util.applyWindowBarColors
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * Lets the user pick content preferences (a multi-select list from the backend) and saves them
 * (PUT user/profile/preferences). STANDALONE: opened from the More menu. SEQUENCE: one step of a
 * flow (the bootstrap preferences prompt, after a TV-provider login); the flow goes on when the
 * dialog is dismissed, whether saved or skipped.
 */
@AndroidEntryPoint
class PersonalisationDialogFragment : PersonalisationDialogHiltFragment() {

    /**
     * In the code shown the mode changes only the cancel button's label ("button.skip" for
     * SEQUENCE, "button.cancel" otherwise).
     */
    enum class UiMode {
        STANDALONE,
        SEQUENCE,
    }

    companion object {
        const val TAG = "PersonalisationDialogFragment"

        /**
         * The mode goes into the arguments bundle, so it survives recreation of the fragment.
         */
        fun newInstance(uiMode: UiMode): PersonalisationDialogFragment =
            PersonalisationDialogFragment().apply {
                arguments = PersonalisationDialogFragmentArgs(uiMode).toBundle()
            }

        fun showDialog(fragmentManager: FragmentManager, uiMode: UiMode) {
            newInstance(uiMode).show(fragmentManager, TAG)
        }
    }

    /** Shared with the More menu row, so a save here updates it. */
    private val viewModel: PersonalisationViewModel by activityViewModels()

    /**
     * A missing arguments bundle is replaced by an empty one before parsing.
     */
    private val args: PersonalisationDialogFragmentArgs by lazy {
        PersonalisationDialogFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: PersonalisationFragmentBinding? = null

    /**
     * Created with the fragment, so it outlives the views; its callback runs on each selection
     * change to re-enable or disable the save button.
     */
    private val adapter = MultiSelectAdapter { updateSaveButton() }

    /** Set by this dialog's save, so a SAVED state left from an earlier save does not close it. */
    private var saveRequested = false

    /** Not kept in the arguments: after recreation the host sets it again (onAttachFragment). */
    private var dismissListener: (() -> Unit)? = null

    /**
     * Passing null clears the listener.
     */
    fun setDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window, the bar colors are not applied.
        dialog.window?.applyWindowBarColors()
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PersonalisationFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val context = requireContext()

        binding.root.setBackgroundColor(context.resolveColor(R.color.pageBackground))
        binding.navigationBar.bindTitle(viewLifecycleOwner, ThemeBindings.translate("more.preferences"))
        binding.textTitle.setTextColor(context.resolveColor(R.color.pageHeadingForeground))
        binding.textDescription.setTextColor(context.resolveColor(R.color.pageParagraphForeground))

        // The grid has 5 columns on a television and 3 otherwise.
        binding.recyclerView.layoutManager = GridLayoutManager(context, if (context.isTelevision()) 5 else 3)
        binding.recyclerView.adapter = adapter

        binding.saveButton.apply {
            ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)
            text = ThemeBindings.translate("button.save")
            setOnClickListener {
                // The flag is set before the save starts, so the SAVED state that follows is
                // recognised as this dialog's own.
                saveRequested = true
                viewModel.saveSelectedItems(adapter.selectedItems)
            }
        }
        binding.cancelButton.apply {
            ButtonStyler.apply(this, ButtonComponent.Design.SECONDARY)
            text = ThemeBindings.translate(if (args.mode == UiMode.SEQUENCE) "button.skip" else "button.cancel")
            // Closes without saving; onDismiss still calls the dismiss listener.
            setOnClickListener { dismiss() }
        }

        // LiveData hands the current value to a new active observer, so a model that is already
        // LOADED or SAVED shows its items without a reload.
        viewModel.state.observe(viewLifecycleOwner) { state -> onStateChanged(state) }

        // The states IDLE, LOADING, SAVING and ERROR all start a new load.
        if (viewModel.state.value != PersonalisationViewModel.State.LOADED &&
            viewModel.state.value != PersonalisationViewModel.State.SAVED
        ) {
            viewModel.loadPreferences()
        }
    }

    private fun onStateChanged(state: PersonalisationViewModel.State) {
        val binding = binding ?: return
        // IDLE counts as busy, so the spinner shows before the first load reports LOADING.
        val busy = state == PersonalisationViewModel.State.LOADING ||
            state == PersonalisationViewModel.State.SAVING ||
            state == PersonalisationViewModel.State.IDLE
        binding.loadingSpinner.visibility = if (busy) View.VISIBLE else View.GONE
        // Hidden on every state; only ERROR shows it again.
        binding.noResultView.visibility = View.GONE

        when (state) {
            PersonalisationViewModel.State.LOADED -> showItems()
            // A SAVED state without a save from this dialog is left from an earlier save, so the
            // items are shown instead of closing.
            PersonalisationViewModel.State.SAVED -> if (saveRequested) dismiss() else showItems()
            PersonalisationViewModel.State.ERROR -> {
                // The failed attempt is forgotten: a later SAVED state closes the dialog only
                // after Save is pressed again.
                saveRequested = false
                binding.noResultView.visibility = View.VISIBLE
                binding.noResultView.setTitle(ThemeBindings.translate("error.generic.title"))
                binding.noResultView.setDescription(ThemeBindings.translate("error.generic.message"))
                binding.noResultView.setButtonAction(ThemeBindings.translate("button.retry")) {
                    // A retry always reloads, even when the error came from a save.
                    viewModel.loadPreferences()
                }
            }
            else -> Unit
        }
        // Runs after every state, because the button depends on the state as well as the
        // selection.
        updateSaveButton()
    }

    private fun showItems() {
        val binding = binding ?: return
        // Until the model has a component, nothing is shown.
        val component = viewModel.component ?: return
        binding.textTitle.text = component.label
        binding.textDescription.text = component.description
        // The first bind takes the saved selection; later states keep the user's pending picks.
        if (adapter.items.isEmpty()) {
            // getSelectedKeys returns a copy, so picks made in the grid do not change the model
            // until they are saved.
            adapter.updateItems(component.values, viewModel.getSelectedKeys())
        }
        binding.recyclerView.requestFocus()
    }

    /** A required choice can only be saved with at least one item picked. */
    private fun updateSaveButton() {
        val binding = binding ?: return
        val component = viewModel.component
        // Only LOADED and SAVED enable saving. Example: a required component with nothing picked
        // keeps the button disabled until one item is selected.
        val loaded = viewModel.state.value == PersonalisationViewModel.State.LOADED ||
            viewModel.state.value == PersonalisationViewModel.State.SAVED
        binding.saveButton.isEnabled = loaded && component != null &&
            (!component.required || adapter.selectedItems.isNotEmpty())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether after a save, a cancel or a back press; nothing is
        // called if no listener is set.
        dismissListener?.invoke()
    }
}
