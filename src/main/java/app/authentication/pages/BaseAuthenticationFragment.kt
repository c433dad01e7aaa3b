/*
 * Builds a page's authentication inputs from a list of AuthDisplayComponent items and ties the
 * login button to their validation. bindInputs fills a container with checkbox or text input
 * views, focuses the first text input on TV, and enables the button only while every required
 * input reports VALID. The bound list is kept in displayItems, saved into the instance state, and
 * rebound in onViewCreated. displayItems also decides what happens when a child OneDialogFragment
 * is dismissed. Subclasses supply loadingView.
 */
package app.authentication.pages

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.fragment.findNavController
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.playback2.ConfigRepository
import app.dalveno.OneDialogFragment
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import navigation.ActionNavigator
import tv.accedo.one.app.customview.textinput.OneInput
import tv.accedo.one.app.customview.textinput.OneInputCheckBox
import tv.accedo.one.app.customview.textinput.OneTextInputView
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.model.components.AuthDisplayComponent

@AndroidEntryPoint
abstract class BaseAuthenticationFragment : BaseAuthenticationFragmentBase() {

    /**
     * List last bound by bindInputs; null means nothing is bound yet, which the dialog dismiss
     * listener treats differently.
     */
    var displayItems: List<AuthDisplayComponent>? = null
    /**
     * Constructed disabled, so it does not intercept back presses unless something enables it.
     */
    val backPressCallback: OnBackPressedCallback = BackPressCallback()

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var analytics: OneAnalytics

    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    /**
     * Made visible when a child dialog is dismissed after inputs have been bound.
     */
    abstract val loadingView: View?

    fun showInputError(inputDisplayContainer: ViewGroup, message: String) {
        // Only the first OneTextInputView gets the message; with no text input nothing happens.
        inputDisplayContainer.children
            .filterIsInstance<OneTextInputView>()
            .firstOrNull()
            .let {
                it?.showError(message)
            }
    }

    fun showValidationErrors(
        inputDisplayContainer: ViewGroup,
        validation: Map<String, List<String>>,
    ) {
        inputDisplayContainer.children
            .filterIsInstance<OneTextInputView>()
            .forEach {
                // Looks up errors by each input's key; inputs with no entry keep their state, and
                // ["too short", "no digit"] shows as two lines.
                validation[it.key]?.let { error ->
                    it.showError(error.joinToString("\n"))
                }
            }
    }

    /**
     * Created on first access, which needs an attached fragment for requireContext and
     * findNavController.
     */
    val navigationListener: ActionNavigator by lazy {
        navigationListenerFactory.create(
            requireContext(),
            findNavController(),
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback,
        )
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is OneDialogFragment) {
            // With nothing bound, the dialog pops the back stack, finishing the activity if
            // nothing was popped; otherwise the loading view is shown.
            childFragment.dismissListener = { dialog ->
                if (displayItems == null) {
                    if (!dialog.findNavController().popBackStack()) {
                        dialog.activity?.finish()
                    }
                } else {
                    loadingView?.isVisible = true
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when non-null, so a page with no bound inputs restores nothing.
        displayItems?.let {
            outState.putParcelableArray(DISPLAY_ITEM_LIST_KEY, it.toTypedArray())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(view.resolveColor(R.color.pageBackground))
        // Cleared so bindInputs' equality check cannot skip rebuilding the views of a newly
        // created view.
        displayItems = null
        savedInstanceState?.apply {
            // Entries that are not AuthDisplayComponent are dropped before rebinding.
            getParcelableArray(DISPLAY_ITEM_LIST_KEY)?.asSequence()
                ?.filterIsInstance<AuthDisplayComponent>()
                ?.toList()
                ?.let { items ->
                    val inputDisplayContainer =
                        view.findViewById<ViewGroup>(R.id.input_display_container)
                    val loginButton =
                        view.findViewById<Button>(R.id.loginButton)
                    bindInputs(inputDisplayContainer, loginButton, items)
                }
        }
    }

    /**
     * Emits after any source emits, true only when every source's current value is VALID; with two
     * inputs, VALID plus null gives false.
     */
    private fun combineValidationStates(validationStateLiveDataList: List<LiveData<OneInput.ValidationState>>): MediatorLiveData<Boolean> {
        val mediator = MediatorLiveData<Boolean>()
        val sources = ArrayList<Boolean>(validationStateLiveDataList.size)
        validationStateLiveDataList.forEachIndexed { index, _ -> sources.add(index, false) }
        fun update(): Boolean {
            sources.all { it }
            // A source that has not emitted has a null value and so counts as not valid.
            return validationStateLiveDataList.map { it.value }.all { it == OneInput.ValidationState.VALID }
        }
        validationStateLiveDataList.forEachIndexed { index, item ->
            mediator.addSource(item) {
                sources[index] = true
                mediator.value = update()
            }
        }
        return mediator
    }

    fun bindInputs(
        inputDisplayContainer: ViewGroup,
        loginButton: Button?,
        displayItemList: List<AuthDisplayComponent>
    ) {
        // Uses list equality, so a list with equal contents skips the rebuild entirely.
        if (displayItems == displayItemList) {
            return
        }

        displayItems = displayItemList

        // Old views are removed first so repeated binds do not stack inputs.
        inputDisplayContainer.removeAllViews()
        displayItemList.forEachIndexed { index, authDisplayComponent ->
            val inputView = if (authDisplayComponent.variant == "checkbox") {
                OneInputCheckBox(requireContext(), navigationListener, authDisplayComponent)
            } else {
                OneTextInputView(requireContext(), authDisplayComponent)
            }

            inputDisplayContainer.addView(
                inputView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first input sits flush with the container top; later ones are spaced by
                    // the dimension resource.
                    val marginTop = if (index == 0) {
                        0
                    } else {
                        resources.getDimensionPixelSize(R.dimen.authentication_page_input_view_margin_top)
                    }
                    setMargins(0, marginTop, 0, 0)
                }
            )
        }

        // Request focus for the first text input view on TV devices
        if (context.isTelevision()) {
            inputDisplayContainer.children
                .filterIsInstance<OneTextInputView>()
                .firstOrNull()
                .let {
                    // Posted so focus is requested after the new view is laid out.
                    it?.post {
                        it.requestFocus()
                    }
                }
        }
        // Only required inputs gate the button; with none required, its enabled state is left
        // untouched.
        inputDisplayContainer.children
            .filterIsInstance<OneInput>()
            .filter { it.isRequired }
            .map { it.validatorLiveData }.toList().takeIf { it.isNotEmpty() }?.let {
                combineValidationStates(it).observe(viewLifecycleOwner) { enabled ->
                    loginButton?.isEnabled = enabled
                }
            }
    }
    
    companion object {
        const val DISPLAY_ITEM_LIST_KEY = "displayItemList"
    }

    class BackPressCallback : OnBackPressedCallback(false) {
        /**
         * Does nothing, so an enabled callback simply consumes the back press.
         */
        override fun handleOnBackPressed() {
            // NO-OP
        }
    }
}
