/*
 * Shows a two-button dialog that cannot be cancelled, with its title and button labels taken from
 * translation keys. The view binding is inflated in onCreateView, then styled and wired in
 * onViewCreated, and cleared in onDestroyView. Callers assign primaryAction and secondaryAction
 * before a click. Each button runs its action if one is set, then dismisses the dialog.
 */
package app.dalveno

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.extensions.resolveColor
import app.ui.binding.DalveNoDialogBinding
import app.ui.style.ButtonStyler
import app.ui.util.applyWindowBarColors
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent

@AndroidEntryPoint
class DalveNoDialog : DalveNoDialogBase() {
    /**
     * The continue button invokes this just before dismissing; if it is null, the click only
     * dismisses.
     */
    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: DalveNoDialogBinding? = null

    override fun getTheme(): Int  = R.style.DialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.apply {
            applyWindowBarColors()
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stores the binding so onViewCreated can style it. attachToParent is false because the
        // fragment attaches the returned root itself.
        return DalveNoDialogBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // instance survives.
        binding = null
    }

    private fun handlePrimaryClick(view: View) {
        primaryAction?.invoke()
        dismiss()
    }

    private fun handleSecondaryClick(view: View) {
        secondaryAction?.invoke()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        // Back presses and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        isCancelable = false

        binding.root.apply {
            setBackground(ColorDrawable(resolveColor(R.color.dialogOverlayBackground)))
        }

        binding.textTitle.apply {
            text = ThemeBindings.translate("player.dalveNo.title")
            setTextColor(ContextCompat.getColor(context, R.color.dialogParagraphForeground))
        }

        binding.buttonContinue.apply {
            text = ThemeBindings.translate("player.dalveNo.continueButton")
            setTextColor(ContextCompat.getColor(context, R.color.buttonPrimaryForeground))
            ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)

            // Key navigation starts on the primary choice.
            requestFocus()
            setOnClickListener(this@DalveNoDialog::handlePrimaryClick)
        }

        binding.buttonBack.apply {
            text = ThemeBindings.translate("player.dalveNo.backButton")
            setTextColor(ContextCompat.getColor(context, R.color.buttonSecondaryForeground))
            ButtonStyler.apply(this, ButtonComponent.Design.SECONDARY)

            setOnClickListener(this@DalveNoDialog::handleSecondaryClick)
        }
    }
    companion object {
        fun create() = DalveNoDialog()
    }
}
