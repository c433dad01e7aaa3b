/*
 * Shows the progress and outcome of a store purchase in a non-cancelable dialog. `configure` or
 * `setState` stores the state, the update flag and the error reason in fields, and puts the state
 * name and flag into the arguments so `onCreate` can read them back when the fragment is
 * recreated. `render` draws from those fields onto the binding. It returns early until the view
 * exists, which is why `onViewCreated` calls it once more. The button passes the state in force at
 * the tap to the listener, which decides what happens next.
 */
package tv.accedo.one.app.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.iap.IapDialogFragmentBase
import app.ui.binding.IapDialogBinding
import app.ui.style.ButtonStyler
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException

/**
 * The purchase progress dialog of the subscription screen: a spinner while the store and the
 * backend work, then the outcome with one button that the [Listener] handles.
 */
@AndroidEntryPoint
class IAPDialogFragment : IapDialogFragmentBase() {

    /**
     * `render` picks the view setup and the translation keys from this. LOADING hides the button,
     * so the dialog stays up until code moves it to SUCCESS or ERROR or dismisses it.
     */
    enum class State { LOADING, SUCCESS, ERROR }

    interface Listener {
        fun onActionClicked(dialog: IAPDialogFragment, state: State)
    }

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; `render` depends on this to skip
     * work while there is no view.
     */
    private var binding: IapDialogBinding? = null
    private var listener: Listener? = null
    private var state: State = State.LOADING
    private var isUpdatingSubscription: Boolean = false
    private var errorReason: IapException? = null

    /**
     * With this set, back presses and outside taps don't close the dialog; it closes only through
     * the button or a dismiss call.
     */
    init {
        isCancelable = false
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Sets the state before the dialog is shown; returns this dialog for chaining.
     */
    fun configure(state: State, isUpdatingSubscription: Boolean, errorReason: IapException? = null): IAPDialogFragment {
        // The fields serve an immediate `render`. The arguments hold only the state name and the
        // flag, which `onCreate` reads after recreation; `errorReason` is kept in the field alone.
        this.state = state
        this.isUpdatingSubscription = isUpdatingSubscription
        this.errorReason = errorReason
        arguments = Bundle().apply {
            putString(ARG_STATE, state.name)
            putBoolean(ARG_UPDATING, isUpdatingSubscription)
        }
        return this
    }

    /**
     * For a dialog that is already showing. If the view doesn't exist yet, `render` returns at
     * once and `onViewCreated` draws the new state later.
     */
    fun setState(state: State, isUpdatingSubscription: Boolean, errorReason: IapException? = null) {
        configure(state, isUpdatingSubscription, errorReason)
        render()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            args.getString(ARG_STATE)?.let { name -> state = State.valueOf(name) }
            isUpdatingSubscription = args.getBoolean(ARG_UPDATING, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = IapDialogBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { b ->
            b.loadingSpinner.applyColors(false)
            ButtonStyler.apply(b.actionButton, ButtonComponent.Design.PRIMARY)
            b.actionButton.setOnClickListener {
                // The state is read at tap time, so a `setState` after showing changes what the
                // listener receives. With no listener set, the tap just dismisses.
                listener?.onActionClicked(this, state) ?: dismissAllowingStateLoss()
            }
        }
        render()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun render() {
        val b = binding ?: return
        // For example, an updating user in LOADING gets the keys
        // "iap.subscription.update.loading.title" and "iap.subscription.update.loading.message".
        val prefix = if (isUpdatingSubscription) "iap.subscription.update" else "iap.purchase"
        when (state) {
            State.LOADING -> {
                b.loadingSpinner.isVisible = true
                b.iconError.isVisible = false
                b.actionButton.isVisible = false
                b.textHeader.text = ThemeBindings.translate("$prefix.loading.title")
                b.textMessage.text = ThemeBindings.translate("$prefix.loading.message")
            }
            State.SUCCESS -> {
                b.loadingSpinner.isVisible = false
                b.iconError.isVisible = false
                b.actionButton.isVisible = true
                b.actionButton.text = ThemeBindings.translate("button.continue")
                b.textHeader.text = ThemeBindings.translate("$prefix.success.title")
                b.textMessage.text = ThemeBindings.translate("$prefix.success.message")
                b.actionButton.requestFocus()
            }
            State.ERROR -> {
                b.loadingSpinner.isVisible = false
                b.iconError.isVisible = true
                b.actionButton.isVisible = true
                b.actionButton.text = ThemeBindings.translate("button.close")
                b.textHeader.text = ThemeBindings.translate("$prefix.error.title")
                // Only a PURCHASE_VALIDATION_FAILED reason gets its own text. Any other reason, or
                // a null one, shows the prefix's generic error message.
                b.textMessage.text = when (errorReason?.reason) {
                    IapException.Reason.PURCHASE_VALIDATION_FAILED -> ThemeBindings.translate("iap.validationError.message")
                    else -> ThemeBindings.translate("$prefix.error.message")
                }
                b.actionButton.requestFocus()
            }
        }
    }

    companion object {
        private const val ARG_STATE = "state"
        private const val ARG_UPDATING = "isUpdatingSubscription"
    }
}
