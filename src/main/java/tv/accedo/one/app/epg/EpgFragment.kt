/*
 * Shows the program guide as a horizontal list of channel columns fed by ProgramListViewModel.
 * allSchedules supplies each channel's programs to EpgAdapter, and state chooses between the
 * spinner, the empty view and the guide. Both observers are tied to the view's lifecycle and are
 * registered before loadAllSchedules is called. A program or channel chosen in the adapter is
 * opened in EpgDetailsFragment through the navigation controller.
 */
package tv.accedo.one.app.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.epg.BaseFragment
import app.epg.EpgAdapter
import app.epg.EpgDetailsFragmentArgs
import app.epg.EpgViewTypes
import app.extensions.getDrawableByName
import app.ui.binding.EpgFragmentBinding
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import tv.accedo.one.app.programlist.ProgramListViewModel
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * The TV program guide: one column per channel with its programs of today, from
 * [ProgramListViewModel.allSchedules]. Choosing a program (or a channel) opens EpgDetailsFragment for it.
 */
@AndroidEntryPoint
class EpgFragment : BaseFragment() {

    @Inject
    lateinit var analytics: OneAnalytics

    /**
     * Handed to EpgAdapter rather than read by the fragment.
     */
    @Inject
    @field:Named("networkTime")
    lateinit var networkTimeProvider: Provider<Long>

    private var binding: EpgFragmentBinding? = null

    private val programListViewModel by viewModels<ProgramListViewModel>()

    /**
     * Built once per fragment and shared by the screen.view event and the empty-state
     * translations.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = EpgFragmentBinding.inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        analytics.track("screen.view", bindingContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return
        val epgAdapter = EpgAdapter(
            bindingContext = bindingContext,
            channelViewType = EpgViewTypes.VIEW_TYPE_1,
            networkTimeProvider = networkTimeProvider,
        ) { channelId, scheduleId ->
            openDetails(channelId, scheduleId)
        }
        // The horizontal layout puts the channel columns side by side. With no item animator,
        // replacing programsByChannel redraws the columns without change animations.
        binding.recyclerViewChannels.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            adapter = epgAdapter
        }
        binding.noResultLayout.apply {
            setTitle(bindingContext.translate("programlist.emptyState.title"))
            setDescription(bindingContext.translate("programlist.emptyState.message"))
            setIconDrawable(context.getDrawableByName("empty_tab_menu"))
            // Hidden until the state becomes Loaded.Empty.
            isVisible = false
        }

        // Each new set of schedules replaces the adapter's whole map.
        programListViewModel.allSchedules.observe(viewLifecycleOwner) { schedules ->
            epgAdapter.programsByChannel = schedules.toMap()
        }
        // Loading leaves the list's visibility as it is; only Empty hides the list, and Ready
        // shows it again.
        programListViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ProgramListViewModel.State.Loading -> {
                    binding.loadingSpinner.isVisible = true
                    binding.noResultLayout.isVisible = false
                }
                is ProgramListViewModel.State.Loaded.Empty -> {
                    binding.loadingSpinner.isVisible = false
                    binding.recyclerViewChannels.isVisible = false
                    binding.noResultLayout.isVisible = true
                }
                is ProgramListViewModel.State.Loaded.Ready -> {
                    binding.loadingSpinner.isVisible = false
                    binding.noResultLayout.isVisible = false
                    binding.recyclerViewChannels.isVisible = true
                    // Only a guide on screen takes focus: its tab may be loaded while hidden.
                    binding.recyclerViewChannels.post { if (binding.root.isShown) binding.recyclerViewChannels.requestFocus() }
                }
            }
        }
        // Called on each view creation, so coming back to the guide loads the schedules again; the
        // observers above are already in place for the result.
        programListViewModel.loadAllSchedules()
    }

    private fun openDetails(channelId: String?, scheduleId: String) {
        // A blank schedule id is passed as null, leaving only the channel id to identify what the
        // details screen shows.
        findNavController().navigate(
            R.id.epgDetailsFragment,
            EpgDetailsFragmentArgs(channelId, scheduleId.takeIf { it.isNotBlank() }).toBundle()
        )
    }
}
