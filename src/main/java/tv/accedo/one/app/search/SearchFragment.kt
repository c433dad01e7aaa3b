/*
 * Runs a debounced search screen: typed text is trimmed and saved in `query`, and half a second
 * after the last change `searchRunnable` clears the old results and asks `SearchViewModel` to
 * search. The view model's result, paired with the query it answers, goes to an observer that
 * draws the page into `searchResult` and records that query in the container's tag.
 * `hierarchyListener` watches that container and sets the result title from the count in the
 * feed's binding context. On Fire TV with the Amazon keyboard, focus and caret go back to the
 * field once the full-screen keyboard closes.
 */
package tv.accedo.one.app.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding.SearchFragmentBinding
import bindings.bindingContextOf
import bindings.combine
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.util.showErrorForFragment
import app.extensions.findDescendant
import app.extensions.getValueByKeyPath
import app.extensions.hasFireTvFeature
import app.extensions.isAmazonImeActive
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.toTextAppearance
import app.extensions.whenKeyboardEnterFullscreen
import app.extensions.whenKeyboardExitFullscreen
import app.di.repository.ComponentViewFactory
import app.ui.grid.GridContainerView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.ActionNavigator
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.remote.api.ServiceResult
import app.search.SearchFragmentArgs
import app.search.SearchFragmentBase
import app.ui.style.applyTextAppearance
import style.applyTextOnlyStyle
import app.ui.style.styleSearchField
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.TextClass

@AndroidEntryPoint
class SearchFragment : SearchFragmentBase() {

    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var contentRepository: ContentRepository
    @Inject lateinit var analytics: OneAnalytics
    @Inject lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory
    @Inject lateinit var viewFactory: ComponentViewFactory

    /**
     * Kept across view recreation and cleared only in onDetach, so onCreateView can return the
     * same root again instead of inflating a new one.
     */
    private var binding: SearchFragmentBinding? = null
    private val viewModel by viewModels<SearchViewModel>()

    val navArgs by navArgs<SearchFragmentArgs>()

    /**
     * Lazy because it needs an attached context and a nav controller, which exist only after the
     * fragment is attached.
     */
    private val navigator by lazy { navigationListenerFactory.create(requireContext(), findNavController()) }

    /**
     * Holds the last trimmed text; the runnable reads it when it runs, not when it is posted, so a
     * pending search always uses the newest text.
     */
    private var query = ""
    /**
     * Resetting the tag to null makes the observer treat the next result as new, even if the query
     * is the same as the page already shown.
     */
    private val searchRunnable = Runnable {
        binding?.searchResultTitle?.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
        binding?.searchResultTitle?.text = ""
        binding?.searchResult?.removeAllViews()
        binding?.searchResult?.tag = null
        viewModel.search(query)
    }

    /**
     * For "news" it adds search.query = "news" and searchResults.searchQuery.text = "news"; for an
     * empty query no search entries are built, only the global, screen and count ones.
     */
    private fun createContext(query: String = ""): BindingContext {
        val searchContext = if (query.isNotEmpty()) {
            combine(
                bindingContextOf("search", mapOf("query" to query)),
                bindingContextOf("searchResults", mapOf("searchQuery" to mapOf("text" to query)))
            )
        } else null
        val globalContext = ThemeBindings.globalContext
        return globalContext.plus(searchContext)
            .plus(
                bindingContextOf(
                    "screen",
                    mapOf(
                        "type" to "search",
                        "title" to globalContext.translate("button.search")
                    )
                )
            )
            .plus(bindingContextOf("count", 1))
    }

    /**
     * Reuses the kept binding's root when one exists; otherwise it inflates a new binding and
     * stores it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?, ): View? =
        binding?.run { root } ?: run {
            binding = SearchFragmentBinding.inflateAndAttach(inflater, container, false)
            binding?.root
        }

    /**
     * Removes the hierarchy listener before the view is torn down, so it stops reacting to the old
     * container.
     */
    override fun onDestroyView() {
        binding?.searchResult?.setOnHierarchyChangeListener(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Tracked with the empty-query context, so the screen view carries no search terms.
        analytics.track("screen.view", createContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null binding means there is no view to set up.
        val binding = binding ?: return
        val context = createContext()

        with(binding) {
            with(searchEditText) {
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                hint = context.translate("search.hint")
                styleSearchField()
                // The text-only style is used only when the device is not a television.
                if (!this.context.isTelevision()) {
                    applyTextOnlyStyle()
                }

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Text that trims to the current query is ignored; after "cat", typing
                        // "cat " starts no new search.
                        s.toString().trim().takeIf { query != it }?.let { queryText ->
                            query = queryText
                            // Removing the pending runnable before posting it again is the
                            // debounce: "c", "ca" and "cat" typed within 500 ms lead to one
                            // search, for "cat".
                            removeCallbacks(searchRunnable)
                            postDelayed(searchRunnable, 500L)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })

            }

            // setText fires the watcher above, so a query passed in the nav args is searched 500
            // ms after the view is created.
            if (navArgs.query.isNotEmpty()) {
                searchEditText.setText(navArgs.query)
                searchEditText.setSelection(navArgs.query.length)
            }

            // Handle the full screen keyboard on Fire TV devices
            if (searchEditText.context.hasFireTvFeature()) {
                val imm = searchEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // The Fire TV handling below is set up only when the Amazon keyboard is the active
                // input method.
                if (imm != null && imm.isAmazonImeActive(searchEditText.context)) {

                    // Restore focus and caret once the keyboard leaves full screen
                    searchEditText.setOnEditorActionListener { _, _, _ ->
                        imm.whenKeyboardExitFullscreen(lifecycleScope) {
                            searchEditText.requestFocus()
                            searchEditText.setSelection(searchEditText.length())
                        }
                        // Returning false leaves the editor action to the default handling.
                        false
                    }
                    // Virtual devices are excluded, so only key releases from a physical remote or
                    // keyboard wait for the full-screen keyboard.
                    searchEditText.setOnKeyListener { _, keyCode, event ->
                        // Only hardware key releases of center, enter or numpad enter
                        if (event.action == KeyEvent.ACTION_UP &&
                            listOf(
                                KeyEvent.KEYCODE_DPAD_CENTER,
                                KeyEvent.KEYCODE_ENTER,
                                KeyEvent.KEYCODE_NUMPAD_ENTER
                            ).contains(keyCode) && event.device != null && !event.device.isVirtual) {

                            // Let the IME process the key event in full screen, then request focus
                            // once it exits full screen.
                            imm.whenKeyboardEnterFullscreen(lifecycleScope) {
                                imm.whenKeyboardExitFullscreen(lifecycleScope) {
                                    searchEditText.requestFocus()
                                    searchEditText.setSelection(searchEditText.length())
                                }
                            }
                        }
                        // The key event is never consumed, so normal processing still happens.
                        false
                    }
                }
            }

            searchNavigationBar?.bindTitle(viewLifecycleOwner, context.translate("button.search"))

            searchResultTitle.applyTextAppearance(TextClass.TITLE_2.toTextAppearance())
            searchResultTitle.setTextColor(searchResultTitle.resolveColor(R.color.pageParagraphForeground))


            with(viewModel) {
                // Each value pairs the service result with the query it was run for.
                result.observe(viewLifecycleOwner) {
                    val result = it.first
                    val query = it.second
                    if (result is ServiceResult.Success) {
                        val bindingContext = createContext(query)
                        val feedContainer = binding?.searchResult
                        // The tag holds the query whose page is shown, so a value delivered again
                        // for the same query, for example when the view is recreated, is not drawn
                        // twice.
                        val isNewResult = feedContainer?.tag != query
                        if (isNewResult) {
                            feedContainer?.run view@{
                                isFocusable = false // prevent from auto focus when starting the view
                                // The tag is set only after setPage and setBindingContext, inside
                                // the coroutine, so until then the page counts as not yet shown.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    val page = result.data
                                    this@view.setPage(page, viewFactory, navigator)
                                    this@view.setBindingContext(bindingContext)
                                    tag = query
                                }
                            }
                        }
                        // Tracked for every successful non-empty query, even when the page was not
                        // redrawn.
                        if (query.isNotEmpty()) {
                            analytics.track("action.search", bindingContext)
                        }
                    } else if (result is ServiceResult.Error) {
                        showErrorForFragment(configRepository, result)
                        // Clearing the text goes through the watcher: if the query was not empty,
                        // it becomes "" and an empty search is posted.
                        binding?.searchEditText?.text?.clear()
                    }
                }
            }

            // Registered after the observer, and removed again in onDestroyView.
            binding?.searchResult?.setOnHierarchyChangeListener(hierarchyListener)

            // Posted so the check runs after layout, when isShown reflects whether the field is on
            // screen.
            if (this@SearchFragment.context.isTelevision()) {
                binding?.searchResult?.post {
                    // Only a search on screen takes focus: its tab may be set up while hidden.
                    if (!searchEditText.isShown) return@post
                    // An empty query puts focus in the field; otherwise the results take focus.
                    if (query.isEmpty()) searchEditText.requestFocus()
                    else binding?.searchResult?.requestFocus()
                }
            }

        }
    }

    /**
     * Updates the search result title whenever a new feed view
     * is added to the search result.
     */
    private val hierarchyListener = object : ViewGroup.OnHierarchyChangeListener {

        // The last feed context seen, used to skip repeated child-added events from the same feed.
        var currentFeedContext: BindingContext? = null

        override fun onChildViewAdded(parent: View?, child: View?) {
            // Find the feed view
            val feed: GridContainerView? = parent?.let { p -> p.findDescendant { it is GridContainerView } } as? GridContainerView
            if (feed != null) {
                // The same feed context seen again keeps the title as it is; the feed is added
                // before it loads, and its loaded rows come with the context that holds the count.
                if (feed.feedContext == currentFeedContext) {
                    // no change
                    return
                } else {
                    currentFeedContext = feed.feedContext
                }
                // Get the feed result count
                val context = feed.feedContext
                // Becomes the path ["searchResults", "count"] into the feed context values.
                val countKeyPath = "searchResults.count"
                    .let { if (it.contains("{{")) context.resolve(it) else it }
                    .split(".")
                // A missing or non-Int count becomes 0, which hides the title.
                val count = (getValueByKeyPath(context.values, countKeyPath) as? Int) ?: 0

                // Update the search title
                binding?.searchResultTitle?.run {
                    if (count > 0) {
                        // For a count of 12, the "search.results" text is translated with count =
                        // 12 and shown.
                        text = context.translate("search.results", count = count)
                        setVisibility(View.VISIBLE)
                    } else {
                        setVisibility(View.GONE)
                        text = ""
                    }
                }
            }
        }

        // Removal changes nothing; the title stays until the runnable clears it for the next
        // search.
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    }
}
