/*
 * Shows the terms and conditions from the S3 config in a dialog, using the first non-empty source
 * among url, html and markdown, rendered in a web view, as markdown in a text view, or as an error
 * view. The mode argument selects display-only or a confirm flow with agree and cancel buttons.
 * Agreeing stores the terms version, dismisses the dialog, then calls agreeCallback. Cancelling
 * routes through onCancel to cancelCallback. The binding exists only between onCreateView and
 * onDestroyView, so every helper returns early when it is null.
 */
package tv.accedo.one.app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.navigation.fragment.navArgs

import com.bloomberg.btva.R

import app.playback2.ConfigRepository
import app.datastore.PreferencesDataStore
import app.dalveno.OneLegalDialogFragmentArgs
import app.dalveno.OneLegalDialogFragmentBase
import app.ui.binding.DialogLegalBinding
import app.ui.style.ButtonStyler
import app.ui.style.fadeIn
import app.ui.util.applyWindowBarColors
import app.extensions.getDrawableByName
import app.extensions.isTelevision
import app.extensions.resolveColor
import logging.Logger
import databinding.condition.BindingDictionaryFactory
import io.noties.markwon.Markwon

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.config.General

@AndroidEntryPoint
class OneLegalDialogFragment : OneLegalDialogFragmentBase() {

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var preferencesDataStore: PreferencesDataStore

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep the destroyed
     * view hierarchy.
     */
    var binding: DialogLegalBinding? = null

    /**
     * Resolves translation keys such as "button.agree" and the configured terms title.
     */
    var bindingContext: BindingContext = BindingDictionaryFactory.createBindingContext()

    val navArgs: OneLegalDialogFragmentArgs by navArgs()

    /**
     * Plain fields that the caller must set; they are not in the arguments bundle, so they are
     * lost if the fragment is recreated.
     */
    var agreeCallback: ((OneLegalDialogFragment) -> Unit)? = null

    var cancelCallback: ((OneLegalDialogFragment) -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.applyWindowBarColors()
        }
    }

    /**
     * Hides the web view, spinner and error view before showing the text view, so only one content
     * view is visible at a time.
     */
    private fun setupContentTextView(block: (TextView) -> Unit) {
        val binding = binding ?: return

        binding.noResultView.isVisible = false
        binding.loadingSpinner.isVisible = false
        binding.contentWebView.isVisible = false

        binding.contentText.run {
            setTextColor(resolveColor(R.color.pageParagraphForeground))
            isVisible = true
            block(this)
        }
    }

    /**
     * The web view starts fully transparent and the spinner is shown. The page fades in only when
     * loading finishes. Settings are applied before block runs so they are in effect for the load
     * it starts.
     */
    private fun setupContentWebView(block: (WebView) -> Unit) {
        val binding = binding ?: return

        binding.noResultView.isVisible = false
        binding.contentText.isVisible = false

        binding.contentWebView.run {
            alpha = 0f

            settings.domStorageEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.javaScriptEnabled = true

            webViewClient = object : WebViewClient() {
                // Keeps the web view hidden once loading has failed.
                var hasError: Boolean = false

                override fun onPageFinished(view: WebView?, url: String?) {
                    // onPageFinished is still called after a failed load, so hasError keeps the
                    // error view in place. The removal and detach checks skip UI work once the
                    // fragment is leaving.
                    if (!hasError && !isRemoving && !isDetached) {
                        binding.contentWebView.fadeIn()
                        binding.loadingSpinner.isVisible = false
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    hasError = true

                    // Hides the web view and spinner and shows the error view in their place.
                    this@OneLegalDialogFragment.showMissingPage()
                }
            }

            binding.loadingSpinner.applyColors(shouldOverlay = true)
            binding.loadingSpinner.isVisible = true

            block(this)
        }
    }

    /**
     * Used both when no content source is configured and when a web load fails. Each call replaces
     * all content with the translated missing-page message.
     */
    private fun showMissingPage() {
        val binding = binding ?: return

        binding.loadingSpinner.isVisible = false
        binding.contentWebView.isVisible = false
        binding.contentText.isVisible = false
        binding.noResultView.run {
            setIconDrawable(context.getDrawableByName("configuration_error"))
            setTitle(bindingContext.translate("error.missingPage.title"))
            setDescription(bindingContext.translate("error.missingPage.message"))
            isVisible = true
        }

        Logger.debug("One of the follow values must be set: url, html, markdown")
    }

    /**
     * Reached by back, by outside touch and by dialog?.cancel() from the negative button. It is
     * not reached by dismiss(), so agreeing never triggers cancelCallback.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogLegalBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return

        // Must be true so that back and outside touches can cancel the dialog and reach onCancel.
        isCancelable = true

        val contentConfig = configRepository.getS3Config()
        val termsAndConditions = contentConfig.general.legal.termsAndConditions

        binding.navigationBar.bindTitle(viewLifecycleOwner, bindingContext.translate(termsAndConditions.title))

        // On TV the navigation bar is hidden and replaced by top padding.
        if (navArgs.mode == MODE_DISPLAY && context?.isTelevision() == true) {
            view.updatePadding(
                top = view.resources.getDimensionPixelSize(R.dimen.tv_top_navigation_height),
            )
            binding.navigationBar.isVisible = false
        }

        when {
            // The order gives url priority over html, and html over markdown. For example, an
            // empty url with html "<p>Terms</p>" takes the loadData branch, and any markdown is
            // ignored.
            termsAndConditions.url.isNotEmpty() -> {
                setupContentWebView { webView ->
                    webView.loadUrl(termsAndConditions.url)
                }
            }

            termsAndConditions.html.isNotEmpty() -> {
                setupContentWebView { webView ->
                    webView.loadData(termsAndConditions.html, "text/html", null)
                }
            }

            termsAndConditions.markdown.isNotEmpty() -> {
                setupContentTextView { textView ->
                    Markwon.create(textView.context)
                        .setMarkdown(textView, termsAndConditions.markdown)
                }
            }

            else -> {
                showMissingPage()
            }
        }

        // On TV only, a visible cancel button is added. On other devices the user cancels with
        // back or an outside touch.
        if (navArgs.mode == MODE_CONFIRM) {
            if (context.isTelevision()) {
                binding.buttonNegative.run {
                    ButtonStyler.apply(this, ButtonComponent.Design.SECONDARY)

                    text = bindingContext.translate("button.cancel")
                    setOnClickListener {
                        onCancelClicked(it)
                    }
                    isVisible = true
                }
            }

            binding.buttonPositive.run {
                ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)

                text = bindingContext.translate("button.agree")
                setOnClickListener {
                    onAgreeClicked(termsAndConditions, it)
                }
                isVisible = true
                // Gives the agree button initial focus so D-pad navigation starts there.
                requestFocus()
            }
        }
    }

    private fun onCancelClicked(view: View) {
        dialog?.cancel()
    }

    private fun onAgreeClicked(
        termsAndConditions: General.Legal.TermsAndConditions,
        view: View
    ) {
        // The version is stored before dismissing, so the agreement is recorded even if
        // agreeCallback is unset.
        preferencesDataStore.setLegalTermsVersion(termsAndConditions.version)

        dismiss()

        agreeCallback?.invoke(this)
    }

    companion object {
        const val MODE_DISPLAY: String = "DISPLAY"
        const val MODE_CONFIRM: String = "CONFIRM"

        /**
         * Puts the mode into the arguments bundle, which navArgs reads back as navArgs.mode. The
         * default is display-only.
         */
        fun newInstance(
            displayMode: String = MODE_DISPLAY
        ): OneLegalDialogFragment {
            return OneLegalDialogFragment().apply {
                arguments = OneLegalDialogFragmentArgs(displayMode).toBundle()
            }
        }
    }
}
