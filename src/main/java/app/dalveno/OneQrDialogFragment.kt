/*
 * Shows a cancelable dialog with a link, a translated message and a QR image on a translucent page
 * background. newInstance stores the link and an optional QR image URL as arguments. onViewCreated
 * reads them back, falling back to a local bitmap made from the link when no URL is given. The
 * binding lives only between onCreateView and onDestroyView.
 */
package app.dalveno

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.extensions.toTextAppearance
import app.ui.binding.QrCodeItemBinding
import app.ui.style.ButtonStyler
import app.ui.style.applyTextAppearance
import app.ui.util.applyWindowBarColors
import app.ui.util.loadRecoloredBitmap
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.basic.ButtonComponent

@AndroidEntryPoint
class OneQrDialogFragment : OneQrDialogFragmentBase() {

    companion object {

        const val ARG_LINK = "link"

        const val ARG_QR_CODE_URL = "qrCodeUrl"

        fun newInstance(link: String, qrCodeUrl: String?): OneQrDialogFragment {
            return OneQrDialogFragment().apply {
                arguments = bundleOf(
                    ARG_LINK to link,
                    ARG_QR_CODE_URL to qrCodeUrl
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
     * Non-null only while the view exists. It is cleared in onDestroyView.
     */
    private var binding: QrCodeItemBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = QrCodeItemBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return
        // A missing link becomes an empty string, so the title and the fallback bitmap still get a
        // value.
        val link = arguments?.getString(ARG_LINK) ?: ""
        val qrCodeUrl = arguments?.getString(ARG_QR_CODE_URL)

        binding.root.also {
            // Page background color at 90% opacity, so content behind the dialog shows through
            // slightly.
            val backgroundColor = it.resolveColorWithOpacity(R.color.pageBackground, 0.9f)
            it.background = ColorDrawable(backgroundColor)
        }

        binding.title.also {
            it.text = link.replace("http://", "").replace("https://", "").let { link ->
                if (link.length < 52) link else ""
            }

            it.applyTextAppearance(TextClass.TITLE_2.toTextAppearance())
            it.setTextColor(it.resolveColor(R.color.pageHighlightForeground))
        }

        binding.text.also {
            it.text = ThemeBindings.translate("qrPage.externalLink.message")

            it.applyTextAppearance(TextClass.TITLE_2.toTextAppearance())
            it.setTextColor(it.resolveColor(R.color.pageHeadingForeground))
        }

        binding.qrImageView.also {
            // With a URL, the image is loaded remotely by ResourceLoader. Without one, the bitmap
            // comes from loadRecoloredBitmap applied to the link text.
            if (qrCodeUrl != null) {
                ResourceLoader.loadImage(it, qrCodeUrl)
            } else {
                it.setImageBitmap(it.context.loadRecoloredBitmap(link))
            }
        }

        isCancelable = true

        // The close button is nullable on the binding, so this setup is skipped when the layout
        // has no button. Clicking it cancels the dialog rather than merely dismissing it.
        binding.button?.also {
            it.setOnClickListener { dialog?.cancel() }
            ButtonStyler.apply(it, ButtonComponent.Design.SECONDARY)
            it.text = ThemeBindings.translate("button.close")
        }
    }
}
