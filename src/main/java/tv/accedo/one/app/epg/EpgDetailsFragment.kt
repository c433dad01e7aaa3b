/*
 * Shows one channel's programme schedule, with a filter list on the side and an info panel for the
 * programme in focus. When the view is created, filter taps go to
 * ProgramListViewModel.selectFilter, the view model's filters and state are observed, and
 * load(false) starts the data flow. A Loaded.Ready state selects the channel from the navigation
 * arguments, loads its logo, fills the schedule adapter and preselects the requested schedule.
 * Focusing or selecting a schedule calls showSchedule, which clears the info panel and refills it
 * from the view model's lookup. The binding exists only between onCreateView and onDestroyView,
 * and late callbacks reach it through null checks or view-scoped observers.
 */
package tv.accedo.one.app.epg

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.epg.BaseFragment
import app.epg.EpgDetailsFragmentArgs
import app.epg.EpgScheduleAdapter
import app.epg.EpgViewTypes
import app.epg.FilterAdapter
import app.extensions.getDrawableByName
import app.extensions.isCurrentlyAiring
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.setCornerRadiusDp
import app.extensions.setPaddingTop
import app.ui.binding.EpgDetailsFragmentBinding
import app.ui.style.ButtonStyler
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import kotlinx.coroutines.launch
import logging.Logger
import navigation.ActionNavigator
import tv.accedo.one.app.programlist.ProgramListViewModel
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.content.ContentItem

/**
 * Screen for viewing channel schedules and details.
 */
@AndroidEntryPoint
class EpgDetailsFragment : BaseFragment() {

    /**
     * Records a screen view in onResume, with bindingContext as the payload.
     */
    @Inject
    lateinit var analytics: OneAnalytics

    /**
     * Handed to the schedule adapter as a Provider, so the adapter can read the time when it needs
     * it instead of getting one value fixed at injection.
     */
    @Inject
    @field:Named("networkTime")
    lateinit var networkTimeProvider: Provider<Long>

    /**
     * Used only through the lazy playerFactory, which also needs a context and a NavController.
     */
    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    /**
     * Supplies channelId and scheduleId. Both may be null and are turned into empty strings in
     * onViewCreated.
     */
    private val navArgs by navArgs<EpgDetailsFragmentArgs>()

    /**
     * Null outside the view lifecycle. onCreateView returns this binding's root if it is still
     * set, instead of inflating again.
     */
    private var binding: EpgDetailsFragmentBinding? = null

    /**
     * Starts as an empty ContentItem. Each Ready state replaces it with the selected channel, or
     * with an empty item if none is selected. The logo error path reads its channelTitle.
     */
    private var selectedItem: ContentItem = ContentItem()
    /**
     * Holds the last schedule list delivered by a Ready state.
     */
    private var schedules: List<ContentItem> = emptyList()
    /**
     * Starts at 0, so tapping the first filter before any other filter does not call selectFilter.
     */
    private var selectedIndex = 0

    private val programListViewModel by viewModels<ProgramListViewModel>()

    /**
     * Lazy because requireContext and findNavController need an attached fragment and view. It is
     * first built when the play button is clicked.
     */
    private val playerFactory by lazy { navigationListenerFactory.create(requireContext(), findNavController()) }

    /**
     * Adds a "screen" dictionary to the theme bindings. The same context is sent with the
     * analytics screen view and with the play action.
     */
    private val bindingContext: BindingContext by lazy {
        ThemeBindings.plusElement(
            BindingDictionaryFactory.createDictionary(
                "screen",
                mapOf(
                    "title" to ThemeBindings.translate("programlist.title"),
                    "type" to "programList",
                ),
            ),
        )
    }

    /**
     * Inflates with attachToParent set to false, because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding?.root ?: EpgDetailsFragmentBinding.inflate(inflater, container, false)
        .also {
            binding = it
        }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field means callbacks that run after this point, such as image loads or
        // info panel updates, find null and do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen is tracked again.
        analytics.track("screen.view", bindingContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops setup if the binding or context is missing, for example when the fragment is
        // detached.
        val binding = this.binding ?: return
        val context = this.context ?: return

        // Missing arguments become empty strings. A blank schedule id later makes showSchedule log
        // a warning and leave the panel empty.
        val channelId = navArgs.channelId.orEmpty()
        val scheduleId = navArgs.scheduleId.orEmpty()

        // On television layouts, pads the root by the top navigation height so the content starts
        // below that bar.
        if (context.isTelevision()) {
            binding.root.setPaddingTop(resources.getDimensionPixelSize(R.dimen.tv_top_navigation_height))
        }
        binding.root.background = ColorDrawable(context.resolveColor(R.color.pageSecondaryBackground))
        binding.recyclerViewDatePicker.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = FilterAdapter(context).apply {
                // Forwards a tap only when the index changes. Tapping index 2 twice gives a single
                // selectFilter(2).
                onSelected = { index ->
                    if (selectedIndex != index) {
                        selectedIndex = index
                        programListViewModel.selectFilter(index)
                    }
                }
            }
        }
        binding.recyclerViewSchedule.apply {
            background = ColorDrawable(context.resolveColor(R.color.pageBackground))
            layoutManager = object : LinearLayoutManager(context) {}
            itemAnimator = null
            adapter = EpgScheduleAdapter(
                channelViewType = EpgViewTypes.VIEW_TYPE_3,
                networkTimeProvider = networkTimeProvider,
            ).apply {
                // Focus changes, such as D-pad movement on TV, update the info panel without an
                // explicit selection.
                onItemFocused = { _, scheduleId ->
                    showSchedule(scheduleId)
                }
                // After filling the panel, moves focus to the play button only when it is visible
                // and the device is not in touch mode, so a remote user can press play next.
                onItemSelected = { _, scheduleId ->
                    showSchedule(scheduleId)
                    if (binding.buttonSchedulePlay.isVisible && !binding.buttonSchedulePlay.isInTouchMode) {
                        binding.buttonSchedulePlay.requestFocus()
                    }
                }
            }
        }
        binding.noResultLayout.apply {
            background = ColorDrawable(context.resolveColor(R.color.pageBackground))
            setTitle(ThemeBindings.translate("programlist.emptyState.title"))
            setDescription(ThemeBindings.translate("programlist.emptyState.message"))
            setIconDrawable(context.getDrawableByName("empty_tab_menu"))
        }
        // The spinner stays hidden until the view model reports a Loading state.
        binding.loadingSpinner.isVisible = false
        binding.loadingSpinner.applyColors(
            shouldOverlay = true,
            forcedBackgroundColor = context.resolveColor(R.color.pageBackground),
        )
        binding.imageSchedule.setCornerRadiusDp(context, 4f)
        binding.buttonSchedulePlay.apply {
            ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)
            text = ThemeBindings.translate("button.play")
        }

        // The !! throws if the view model posts a null filter list.
        programListViewModel.filters.observe(viewLifecycleOwner) { it ->
            (binding.recyclerViewDatePicker.adapter as? FilterAdapter)?.items = it!!
        }
        programListViewModel.channels // called for its side effect
        // Each state toggles the schedule list, spinner and empty layout. Only one of the three is
        // meant to show at a time.
        programListViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ProgramListViewModel.State.Loaded.Ready -> {
                    binding.apply {
                        // Hide loading state
                        loadingSpinner.isVisible = false
                        loadingSpinner.applyColors(
                            shouldOverlay = true,
                            forcedBackgroundColor = context.resolveColor(R.color.pageBackground),
                        )
                        noResultLayout.isGone = true
                        recyclerViewSchedule.isGone = false
                    }

                    // Runs in the view lifecycle scope, so it is cancelled when the view is
                    // destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        programListViewModel.selectChannel(channelId)
                        selectedItem = programListViewModel.getSelectedChannel() ?: ContentItem()
                        // A missing channelImageUrl becomes an empty URL. On success the title
                        // text is cleared so only the logo shows; on error the title replaces the
                        // logo.
                        val url = selectedItem["channelImageUrl"]?.toString().orEmpty()
                        ResourceLoader.load(
                            binding.imageChannelLogo,
                            url,
                            fitCenter = false,
                            circleCrop = false,
                            onSuccess = {
                                binding.textChannelTitle.text = ""
                            },
                            onError = {
                                // Show the channel title in place of the missing logo
                                binding.imageChannelLogo.setImageResource(android.R.color.transparent)
                                binding.textChannelTitle.text = selectedItem["channelTitle"]?.toString()
                            },
                        )
                    }
                    // Runs right after launch without waiting for that coroutine.
                    // getSelectedChannel therefore returns whatever the view model holds at this
                    // moment, and selectedItem is the fallback.
                    val items = it.schedules
                    (binding.recyclerViewSchedule.adapter as EpgScheduleAdapter).apply {
                        updateChannel(programListViewModel.getSelectedChannel() ?: selectedItem, items)
                        // Preselects the schedule named in the navigation arguments.
                        selectScheduleById(scheduleId)
                    }
                    schedules = items
                }

                is ProgramListViewModel.State.Loaded.Empty -> {
                    // Empty result: the schedule list is hidden and the empty-state layout is
                    // shown in its place.
                    binding.apply {
                        // Hide previous page
                        recyclerViewSchedule.isGone = true

                        // Hide loading state
                        loadingSpinner.isVisible = false
                        loadingSpinner.applyColors(
                            shouldOverlay = true,
                            forcedBackgroundColor = context.resolveColor(R.color.pageBackground),
                        )

                        // Show empty result layout
                        noResultLayout.isVisible = true
                    }
                }

                is ProgramListViewModel.State.Loading -> {
                    // Hides the list and clears the info panel, so old programme details do not
                    // stay visible during a reload.
                    binding.apply {
                        // Hide previous page
                        recyclerViewSchedule.isGone = true

                        // Show loading state
                        loadingSpinner.isVisible = true
                        loadingSpinner.applyColors(
                            shouldOverlay = true,
                            forcedBackgroundColor = context.resolveColor(R.color.pageBackground),
                        )

                        // Hide empty result layout
                        noResultLayout.isGone = true
                    }
                    clearInfoPanel()
                }
            }
        }
        // Called after every view and observer has been configured.
        programListViewModel.load(false)
    }

    /**
     * Resets every info panel view, and setImageResource(0) removes the image. Does nothing when
     * the binding is already null.
     */
    private fun clearInfoPanel() {
        binding?.also { binding ->
            binding.imageSchedule.setImageResource(0)
            binding.textScheduleTitle.text = ""
            binding.textScheduleDuration.text = ""
            binding.textScheduleAirTime.text = ""
            binding.textScheduleDescription.text = ""
            binding.buttonSchedulePlay.isVisible = false
        }
    }

    /**
     * Clears the panel first, so a blank or unknown id leaves it empty instead of showing the
     * previous programme.
     */
    private fun showSchedule(scheduleId: String) {
        clearInfoPanel()
        if (scheduleId.isBlank()) {
            Logger.warn("Schedule ID is blank, not setting schedule info panel.")
            return
        }
        val schedule = programListViewModel.getSchedule(scheduleId)
        if (schedule == null) {
            Logger.warn("Schedule with ID $scheduleId not found, not setting schedule info panel.")
            return
        }
        // A missing scheduleImageUrl becomes an empty URL. The image view is hidden on load error
        // and shown again on success.
        val imageUrl = schedule["scheduleImageUrl"]?.toString().orEmpty()
        binding?.also { binding ->
            ResourceLoader.load(
                binding.imageSchedule,
                imageUrl,
                fitCenter = false,
                placeholder = null,
                circleCrop = false,
                onSuccess = {
                    binding.imageSchedule.isGone = false
                },
                onError = {
                    binding.imageSchedule.isGone = true
                },
            )
            binding.textScheduleTitle.text = schedule["scheduleTitle"]?.toString()
            binding.textScheduleDuration.text = schedule["scheduleDuration"]?.toString()
            binding.textScheduleAirTime.text = schedule["scheduleAirTime"]?.toString()
            binding.textScheduleDescription.text = schedule["scheduleDescription"]?.toString()
            // The play button shows only for a programme that isCurrentlyAiring reports as airing.
            // For other programmes, the listener from an earlier schedule stays set, but the
            // button is hidden.
            binding.buttonSchedulePlay.isVisible = schedule.isCurrentlyAiring()
            if (binding.buttonSchedulePlay.isVisible) {
                // The click plays the currently selected channel, not the schedule shown in the
                // panel.
                binding.buttonSchedulePlay.setOnClickListener {
                    // If no channel is selected at click time, the click does nothing.
                    programListViewModel.getSelectedChannel()?.also { channel ->
                        playerFactory.onAction(OneActionPlay.instance(channel.id, channel.type), bindingContext)
                    }
                }
            }
        }
    }
}
