/*
 * Shows a cancelable dialog with a tinted icon, a title, a message and up to two buttons, all read
 * back from the arguments bundle that newInstance fills. onCreateView inflates the binding, and
 * onViewCreated fills it and passes each button to bindAction. bindAction turns an Action's type
 * into a click handler, checking the enabled flags in the S3 config, or hides the button. The
 * binding exists only between onCreateView and onDestroyView. Every dismissal, whether from a
 * button or from cancelling, ends in onDismiss, which calls dismissListener.
 */
package app.dalveno

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.playback2.ConfigRepository
import app.ui.binding.DialogBinding
import app.ui.style.ButtonStyler
import app.ui.util.applyWindowBarColors
import app.extensions.getDrawableByName
import app.extensions.hasEnabledAccounts
import app.extensions.hasEnabledIap
import app.extensions.isTelevision
import app.extensions.resolveColor
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.core.model.components.basic.ButtonComponent

@AndroidEntryPoint
class OneDialogFragment : OneDialogFragmentBase() {

    companion object {

        const val ARG_TITLE = "title"

        const val ARG_MESSAGE = "message"

        const val ARG_ICON_RES = "iconRes"

        const val ARG_ICON_NAME = "iconName"

        const val ARG_EXTRAS = "extras"

        const val ARG_ACTION_POSITIVE = "actionPositive"

        const val ARG_ACTION_NEGATIVE = "actionNegative"

        const val ARG_ITEM_ID = "itemId"

        const val ARG_ENTITLEMENT_TAGS = "entitlementTags"

        /**
         * Every value goes into the arguments bundle, so it is still there when the fragment is
         * recreated. A null actionNegative is stored as null, and bindAction then hides the
         * negative button.
         */
        fun newInstance(
            title: String,
            message: String,
            actionPositive: Action,
            actionNegative: Action? = null,
            iconName: String = "generic_error",
            extras: Bundle = bundleOf()
        ): OneDialogFragment {

            return OneDialogFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_MESSAGE to message,
                    ARG_ACTION_POSITIVE to actionPositive,
                    ARG_ACTION_NEGATIVE to actionNegative,
                    ARG_ICON_NAME to iconName,
                    ARG_EXTRAS to extras
                )
            }

        }
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.applyWindowBarColors()

        return dialog
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no views once
     * its view is destroyed.
     */
    private var binding: DialogBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }
    /**
     * Parcelable so it can be put into and read back from the arguments bundle. The type defaults
     * to DISMISS, so a bare Action("OK") just closes the dialog.
     */
    @Parcelize
    data class Action(
        val text: String,
        val type: String = DISMISS
    ) : Parcelable {

        companion object {

            const val LOGIN = "login"

            const val SUBSCRIBE = "subscribe"

            const val DISMISS = "dismiss"
        }
    }

    @Inject
    lateinit var configRepository: ConfigRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the field once into a local non-null value. If the view is already gone, nothing
        // is bound.
        val binding = binding ?: return
        val context = requireContext()

        // Icon
        binding.dialogIcon.setImageDrawable(loadIconDrawable(context))

        // Title

        binding.titleText.text = arguments?.getString(ARG_TITLE)

        // Message
        arguments?.getString(ARG_MESSAGE).also {
            val textView = binding.messageText

            // The auto-link mask takes effect when text is set, so it must be assigned before the
            // text below. When isTelevision() is true, the message is shown without links.
            if( !textView.context.isTelevision() ){
                textView.autoLinkMask = Linkify.WEB_URLS or Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES
            }

            textView.text = it
        }

        isCancelable = true

        // Actions

        binding.positiveButton.also {
            ButtonStyler.apply(it, ButtonComponent.Design.PRIMARY)
            bindAction(it,
                arguments?.getParcelable(ARG_ACTION_POSITIVE)
            )
        }

        binding.negativeButton.also {
            ButtonStyler.apply(it, ButtonComponent.Design.SECONDARY)
            bindAction(it,
                arguments?.getParcelable(ARG_ACTION_NEGATIVE)
            )
        }

        // bindAction has already set visibility by now. If the positive button is hidden, focus
        // goes to the negative one, even if that one is hidden as well.
        val focusButton = if (binding.positiveButton.visibility == View.VISIBLE) binding.positiveButton else binding.negativeButton
        focusButton.requestFocus()
    }

    var dismissListener: ((OneDialogFragment) -> Unit)? = null


    /**
     * The listener runs after the framework has dismissed the dialog and receives this fragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.invoke(this)
    }

    /**
     * A missing or null icon name falls back to "generic_error". If no drawable resolves for the
     * name, the result is null and the icon view is cleared. Otherwise the drawable is wrapped and
     * tinted with the dialog paragraph color.
     */
    fun loadIconDrawable(context: Context): Drawable? {


        val iconName = arguments?.getString(ARG_ICON_NAME, "generic_error") ?: "generic_error"

        val drawable = context.getDrawableByName(iconName)

        drawable ?: return null

        // Tint icon to match dialog paragraph color

        return DrawableCompat.wrap(drawable).apply {

            DrawableCompat.setTint(
                this,
                context.resolveColor(R.color.dialogParagraphForeground)
            )

        }
    }

    /**
     * Sets the text and shows the button, then picks a handler by type. LOGIN works only when
     * accounts are enabled, and SUBSCRIBE only when IAP is enabled. DISMISS always works. A null
     * action, an unknown type, or a gated type whose flag is off hides the button. For example,
     * Action("Sign in", LOGIN) with accounts disabled ends up invisible.
     */
    fun bindAction(button: Button, action: Action?) {
        button.text = action?.text
        button.isVisible = true

        val accountsEnabled = configRepository.getS3Config().hasEnabledAccounts()

        val iapEnabled = configRepository.getS3Config().hasEnabledIap()

        if ((action?.type == Action.LOGIN) && accountsEnabled) {

            button.setOnClickListener {
                AuthenticationActivity.start(button.context)

                dialog?.dismiss()
            }


                          } else if((action?.type == Action.SUBSCRIBE) && iapEnabled) {

            button.setOnClickListener {
                // The extras are read when the button is clicked. If the caller's extras lack the
                // item id or entitlement tags, null is passed for each.
                val itemId = arguments?.getBundle(ARG_EXTRAS)?.getString(ARG_ITEM_ID)
                val entitlementTags = arguments?.getBundle(ARG_EXTRAS)?.getStringArray(ARG_ENTITLEMENT_TAGS)
                AuthenticationActivity.start(button.context, "PURCHASE", itemId, entitlementTags)

                dialog?.dismiss()
            }


        } else if(action?.type == Action.DISMISS) {

            button.setOnClickListener { dialog?.dismiss() }

        } else {

            button.isVisible = false
        }

    }


}
