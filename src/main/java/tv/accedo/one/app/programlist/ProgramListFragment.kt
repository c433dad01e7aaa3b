package tv.accedo.one.app.programlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.getDrawableByName
import app.extensions.isCurrentlyAiring
import app.extensions.toLocale
import app.playback2.ConfigRepository
import app.recycler.ItemSpacingDecoration
import app.schedule.ChannelAdapter
import app.schedule.ScheduleAdapter
import app.ui.binding.ProgramlistFragmentBinding
import app.ui.style.fadeIn
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.condition.BindingDictionaryFactory
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.ActionNavigator
import programlist.inject.InjectableFragment
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.dynamicui.utils.SnapPositionHelper

/**
 * Fragment to display the Schedule for a list of channels
 * A list of channels is at the top of the screen and the Program Guide then displays below.
 * The user can navigate the channel list to view that specific channels program guide
 */
@AndroidEntryPoint
class ProgramListFragment : InjectableFragment(),
    ChannelAdapter.ChannelClickListener,
    ScheduleAdapter.PlayNowClickListener {

    /* Data Binding to the XML */
    private var binding: ProgramlistFragmentBinding? = null

    /* Java injection to other libraries and interfaces */
    @Inject lateinit var analytics: OneAnalytics
    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    /* Sets up the ViewModel for this fragment */
    val viewModel by viewModels<ProgramListViewModel>()

    /* The index positioning helper for the current 'snapping' recyclerview */
    private var scrollHelper = SnapPositionHelper()

    /* Navigator used to handle actions such as playback */
    private val navigator by lazy {
        // Lazy because it needs a context and a NavController, which exist only once the fragment
        // is attached.
        navigationListenerFactory.create(requireContext(), findNavController())
    }

    /* Binding context used for telling the liquid binder what config to use */
    private val bindingContext by lazy {
        // The same context names the screen for Liquid bindings and is sent with the screen.view
        // analytics event in onResume.
        ThemeBindings.plusElement(BindingDictionaryFactory.createDictionary("screen", mapOf(Pair("title", ThemeBindings.translate("programlist.title")), Pair("type", "programList"))))
    }

    /* Stores the program bar configurations for gathering details on how the screen should
    display information */
    private val scheduleProperties by lazy {
        // Throws on first access when no enabled schedule feature has the key "programList". The
        // adapters, date format and day tabs all read it, so the first of them used in
        // onViewCreated fails fast.
        configRepository.getS3Config().features.schedule
            .firstOrNull { it.enabled && it.key == "programList" }
            ?.properties ?: throw IllegalStateException("ProgramList not enabled. We should not be on ProgramListFragment.")
    }

    /* Store the date format for use when populating the tabs */
    private val dateFormat by lazy {
        // The configured pattern uses the locale read on first use. A later locale change does not
        // rebuild it.
        SimpleDateFormat(scheduleProperties.tabBarDateFormat, configRepository.getCurrentLocale().toLocale())
    }

    /* Adapter for the channel selector */
    private val channelAdapter by lazy {
        ChannelAdapter(scheduleProperties, bindingContext, this)
    }

    /* Adapter for the schedule program guide */
    private val scheduleAdapter by lazy {
        ScheduleAdapter(scheduleProperties, configRepository, bindingContext, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        /* Load results from saved viewmodel. It should contain all the data
         we need to setup the screen */
        channelAdapter.setItems(viewModel.channels)
        scheduleAdapter.setSchedule(viewModel.schedule)
        // On recreation the view model already holds data, so the same channel index
        // (startPosition + startOffset) is restored before any new state arrives.
        scrollHelper.scrollAndSnap(channelAdapter.getStartPosition() + viewModel.startOffset)
        channelAdapter.selectPosition(channelAdapter.getStartPosition() + viewModel.startOffset)

        /* Listen for when screen values should be updated based on viewmodel state */
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            val b = binding ?: return@Observer
            /* Adjust the GUI based on state such as loading, empty etc. */
            applyState(state!!)
            when (state) {
                ProgramListViewModel.State.CHANNELS_LOADING ->  {
                    // Cancels any slide-down still running from a schedule load and returns the
                    // spinner to the top while channels load.
                    b.loadingSpinner.animate()?.cancel()
                    b.loadingSpinner.translationY = 0f
                }
                ProgramListViewModel.State.CHANNELS_LOADED -> {
                    // We have loaded the channels, time to shove them into the recyclerview
                    channelAdapter.setItems(viewModel.channels)
                    /* Scroll to and select the start position */
                    scrollHelper.scrollAndSnap(channelAdapter.getStartPosition() + viewModel.startOffset)
                    channelAdapter.selectPosition(channelAdapter.getStartPosition() + viewModel.startOffset)
                }
                ProgramListViewModel.State.SCHEDULE_LOADING -> {
                    // Posted so the channel list has been measured. The spinner then slides down
                    // by exactly that height, sitting below the channels over 300 ms.
                    b.loadingSpinner.post {
                        b.loadingSpinner.animate()
                            ?.setDuration(300)
                            ?.translationY(b.recyclerviewChannels.measuredHeight.toFloat())
                    }
                }
                ProgramListViewModel.State.SCHEDULE_LOADED -> {
                    /* New schedule detected, tell the recyclerview and update previous values to
                       setup the new data. */
                    scheduleAdapter.setSchedule(viewModel.schedule)
                    // indexOfFirst gives -1 when nothing is airing. The check also skips index 0,
                    // where the list already starts.
                    val nowIndex = viewModel.schedule.indexOfFirst { it.isCurrentlyAiring() }
                    /* Scroll to the position of the currently airing program */
                    if (nowIndex > 0) {
                        (b.recyclerviewSchedule.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(nowIndex,0)
                    }
                }
                else -> Unit
            }
        })
    }

    /**
     * Holds the opening code for the setup of the viewing screen for this fragment
     * Managed by the Android lifecycle methods.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = ProgramlistFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Destroy the xml binding upon leaving the fragment. This is a recommended
     * practice to help avoid any leaks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this the observer and applyState return early, because they read binding through a
        // null check.
        binding = null
    }

    /**
     * Analytics tracking for when the fragment is loaded by the users screen
     */
    override fun onResume() {
        super.onResume()
        analytics.track("screen.view", bindingContext)
    }

    /**
     * Standard Android lifecycle for after 'views' have been created.
     * These methods are used to finish off the user interface decoration.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* xml binding */
        var b = binding ?: return
        /* Set up the navigation bar title and use its toolbar as the action bar */
        b.navigationBar.bindTitle(viewLifecycleOwner, bindingContext.translate("programlist.title"))
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(b.navigationBar.toolbar)
            this.supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        /* Configure the loading spinner */
        b.loadingSpinner.applyColors(false)

        // Add the day tabs
        val searchDays = scheduleProperties.tabBarDays
        (0 until searchDays).forEach { day ->
            val date = when (day) {
                // The first tab shows the translated "today" label instead of a date.
                0 -> bindingContext.translate("programlist.today")
                else -> {
                    /* One day in milliseconds per tab */
                    val ms = System.currentTimeMillis() + day * 86400000L
                    // Later tabs add whole days of 86,400,000 ms, so day 2 is now + 172,800,000
                    // ms. A Liquid template, when set, gets epoch seconds (ms / 1000). Otherwise
                    // the configured SimpleDateFormat pattern is used.
                    when {
                        scheduleProperties.tabBarDateFormatLiquid.isNotEmpty() ->
                            BindingDictionaryFactory.createBindingContext(
                                BindingDictionaryFactory.createDictionary("tab", mapOf("date" to ms / 1000))
                            ).evaluate(scheduleProperties.tabBarDateFormatLiquid)
                        else -> dateFormat.format(Date(ms))
                    }
                }
            }
            b.tabLayout.addTextTab(date!!)
        }
        // Restores the day kept in the view model. An index with no tab selects nothing.
        b.tabLayout.getTabAt(viewModel.selectedDay)?.select()
        // Registered after the restored tab is selected, so restoring the selection does not
        // trigger a reload.
        b.tabLayout.onTabSelectedListener = { tab ->
            /* User has clicked a new tab, hide the views and tell viewmodel to load new data.
              observer is already monitoring this and will do the rest. */
            b.loadingSpinner.visibility = View.VISIBLE
            b.noResultLayout.visibility = View.GONE
            b.recyclerviewSchedule.visibility = View.GONE
            // Tab positions equal day offsets from today, so the position is passed straight on as
            // the day.
            viewModel.selectDay(tab.position)
        }

        /* Build the channel list recyclerview and set its adapter.
        It is currently initialized as empty, we have not got channels yet */
        b.recyclerviewChannels.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = channelAdapter
            /* Spacing between the channel items */
            addItemDecoration(
                ItemSpacingDecoration(
                    context,
                    false,
                    R.dimen.schedule_channel_gutter,
                    R.dimen.schedule_channel_width
                )
            )
        }
        /* Snap the channel list to items so they do not just roam free */
        scrollHelper = SnapPositionHelper().apply {
            // A new helper is attached on every view creation, so it always snaps the current
            // RecyclerView. onActivityCreated runs after this and scrolls through it, so this must
            // stay in onViewCreated.
            attachToRecyclerView(b.recyclerviewChannels)
        }

        /* Build the program list recyclerview and set its adapter.
        It is currently initialized as empty, we have not got programs yet */
        b.recyclerviewSchedule.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = scheduleAdapter
        }

        /* An empty state incase the user selects a tab and there is no data available */
        b.noResultLayout.apply {
            setTitle(bindingContext.translate("programlist.emptyState.title"))
            setDescription(bindingContext.translate("programlist.emptyState.message"))
            setIconDrawable(context.getDrawableByName("calendar"))
        }
        /* Tell the fragments viewmodel to try load all the required data. */
        viewModel.loadSchedule()
    }

    /**
     * Based on an state set by the viewmodel, the GUI will then update and show any results as
     * required. So hide or show views as necessary.
     */
    private fun applyState(state: ProgramListViewModel.State) {
        val b = binding ?: return
        // Tabs and channels stay hidden until there are channels to show.
        b.tabLayout.visibility = when (state) {
            ProgramListViewModel.State.CHANNELS_LOADING,
            ProgramListViewModel.State.CHANNELS_EMPTY -> View.GONE
            else -> View.VISIBLE
        }
        b.recyclerviewChannels.visibility = when (state) {
            ProgramListViewModel.State.CHANNELS_LOADING,
            ProgramListViewModel.State.CHANNELS_EMPTY -> View.GONE
            else -> View.VISIBLE
        }
        // The schedule list appears only when a schedule has loaded. Every other state hides it.
        when (state) {
            ProgramListViewModel.State.SCHEDULE_LOADED -> {
                b.recyclerviewSchedule.fadeIn()
            }
            else -> {
                b.recyclerviewSchedule.visibility = View.GONE
            }
        }
        b.loadingSpinner.visibility = when (state) {
            ProgramListViewModel.State.CHANNELS_LOADING,
            ProgramListViewModel.State.SCHEDULE_LOADING -> View.VISIBLE
            else -> View.GONE
        }
        b.noResultLayout.visibility = when (state) {
            ProgramListViewModel.State.CHANNELS_EMPTY,
            ProgramListViewModel.State.SCHEDULE_EMPTY -> View.VISIBLE
            else -> View.GONE
        }

    }

    /**
     * Listner for when a channel card is click from the channel list recyclerview.
     */
    override fun onItemClick(itemView: View, position: Int) {
        scrollHelper.snapToView(itemView)
        // lifecycleScope belongs to the fragment, not its view, so the launched call is cancelled
        // only when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.selectChannel(position)
        }
    }

    /**
     * Listner for when the schedule list has requested playback of the current program.
     */
    override fun onPlayNowClick() {
        // With no current item the tap does nothing.
        viewModel.currentItem?.let { epgItem ->
            /* Pass the find the playback action and data to the relavant method and then pass
            it up to the activity or any other sub class for playback handling */
            navigator.onAction(OneActionPlay.instance(epgItem.id, epgItem.type), bindingContext)
        }
    }
}
