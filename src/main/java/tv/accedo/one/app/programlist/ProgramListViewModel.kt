package tv.accedo.one.app.programlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.extensions.getUrlFromKeyPath
import app.extensions.isCurrentlyAiring
import app.extensions.scheduleDuration
import app.extensions.toLocale
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.Schedule
import tv.accedo.one.core.model.content.ContentItem

/**
 * Channels and schedules of the program list, from [EpgRepository].
 *
 * Two screens read it:
 * - the phone program list (ProgramListFragment) and the player's OnAir feature: [loadSchedule] /
 *   [fetchChannels] then [selectChannel] and [selectDay]; [state] goes through the CHANNELS_* and
 *   SCHEDULE_* values, [channels], [channel] and [schedule] hold the data;
 * - the TV channel details (EpgDetailsFragment): [load] then [selectChannel] by id and [selectFilter];
 *   [state] goes through [State.Loading] and [State.Loaded], [filters] holds the day labels.
 *
 * Channels get the display values "channelTitle" and "channelImageUrl", schedule items "scheduleTitle",
 * "scheduleSubTitle", "scheduleDescription", "scheduleImageUrl", "scheduleStartsAt", "scheduleDuration"
 * and "scheduleAirTime", made from the program list's schedule properties. The repository's items are
 * copied first, so its caches stay as fetched.
 */
@HiltViewModel
class ProgramListViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    val epgRepository: EpgRepository
) : ViewModel() {

    /**
     * Not sealed: each screen handles the values it knows and ignores the others.
     */
    abstract class State {
        object CHANNELS_LOADING : State()
        object CHANNELS_LOADED : State()
        object CHANNELS_EMPTY : State()
        object SCHEDULE_LOADING : State()
        object SCHEDULE_LOADED : State()
        object SCHEDULE_EMPTY : State()

        /** The details screen waits for channels or a schedule. */
        object Loading : State()

        abstract class Loaded : State() {
            /** [schedules] is the schedule of the selected channel on the selected day. */
            data class Ready(val schedules: List<ContentItem>) : Loaded()

            /** No channel, or nothing scheduled on the selected day. */
            object Empty : Loaded()
        }
    }

    private enum class Mode { LIST, DETAILS }

    private var mode = Mode.LIST

    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState

    private val mutableFilters = MutableLiveData<List<String>>()
    /** Day labels of the details screen, from [Schedule.Properties.dateSelectorDateInterval] past to future. */
    val filters: LiveData<List<String>> = mutableFilters

    private val mutableAllSchedules = MutableLiveData<List<Pair<ContentItem, List<ContentItem>>>>()
    /** Every channel with its schedule of today (the TV guide). */
    val allSchedules: LiveData<List<Pair<ContentItem, List<ContentItem>>>> = mutableAllSchedules

    private val loadMutex = Mutex()

    val channels = mutableListOf<ContentItem>()

    /** The schedule of [channel] on the selected day. */
    var schedule: List<ContentItem> = emptyList()
        private set

    /** The selected channel. */
    var channel: ContentItem? = null
        private set

    /** Index of [channel] in [channels]; the channel row starts there. */
    var startOffset: Int = 0
        private set

    /** The selected day, 0 for today. */
    var selectedDay: Int = 0
        private set

    /** Day offset the schedule is fetched for. */
    val scheduleDays: Int
        get() = selectedDay

    /** The program airing now on [channel], if any. */
    val currentItem: ContentItem?
        get() = schedule.firstOrNull { it.isCurrentlyAiring() }

    private val properties: Schedule.Properties
        get() = configRepository.getS3Config().features.schedule
            .firstOrNull { it.enabled && it.key == Schedule.KEY_PROGRAM_LIST }
            ?.properties ?: Schedule.Properties()

    private val locale
        get() = configRepository.getCurrentLocale().toLocale()

    // ---- program list (phone) and OnAir ----

    /**
     * Loads the channels (once) and the schedule of the channel at [startOffset] on [selectedDay].
     */
    fun loadSchedule(): Job = viewModelScope.launch {
        mode = Mode.LIST
        if (channels.isEmpty()) {
            loadChannels(false)
        }
        if (channels.isNotEmpty()) {
            selectChannel(startOffset.coerceIn(0, channels.size - 1))
        }
    }

    /**
     * Loads the channels; [forceRefresh] drops the repository's caches first.
     */
    fun fetchChannels(forceRefresh: Boolean): Job = viewModelScope.launch {
        mode = Mode.LIST
        loadChannels(forceRefresh)
    }

    /** Reloads the schedule of the selected channel. */
    fun fetchSchedule(): Job = viewModelScope.launch {
        loadSelectedSchedule()
    }

    /** Selects the channel at [position] of [channels] and loads its schedule. */
    suspend fun selectChannel(position: Int) {
        val selected = channels.getOrNull(position) ?: return
        startOffset = position
        channel = selected
        loadSelectedSchedule()
    }

    /**
     * Selects the channel with [channelId]. In the program list this loads its schedule; in the details
     * screen the schedule is loaded only when the selection changes (a repeated call keeps the state).
     */
    suspend fun selectChannel(channelId: String) {
        if (channels.isEmpty()) {
            loadChannels(false)
        }
        val index = channels.indexOfFirst { it.id == channelId }
        if (index < 0) {
            if (mode == Mode.DETAILS && channel == null) {
                // An unknown id shows the first channel.
                channels.firstOrNull()?.let {
                    channel = it
                    startOffset = 0
                    loadSelectedSchedule()
                } ?: run { mutableState.value = State.Loaded.Empty }
            }
            return
        }
        if (mode == Mode.DETAILS && channel?.id == channelId) return
        startOffset = index
        channel = channels[index]
        loadSelectedSchedule()
    }

    /** Selects the day [day] (0 for today) and loads the schedule of the selected channel. */
    fun selectDay(day: Int) {
        selectedDay = day
        viewModelScope.launch { loadSelectedSchedule() }
    }

    fun getSelectedChannel(): ContentItem? = channel

    fun getSchedule(scheduleId: String): ContentItem? = schedule.firstOrNull { it.id == scheduleId }

    // ---- channel details (TV) ----

    /**
     * Loads the channels and the day labels; [forceRefresh] drops the repository's caches first.
     * Ready comes with the schedule of the selected channel (empty until one is selected).
     */
    fun load(forceRefresh: Boolean): Job = viewModelScope.launch {
        if (mode != Mode.DETAILS || mutableFilters.value == null) {
            // The day selector starts on its first label, the earliest day of the interval.
            selectedDay = -properties.dateSelectorDateInterval.past
        }
        mode = Mode.DETAILS
        mutableFilters.value = buildFilters()
        if (forceRefresh || channels.isEmpty()) {
            loadChannels(forceRefresh)
        }
        if (channels.isEmpty()) {
            mutableState.value = State.Loaded.Empty
        } else if (channel == null) {
            mutableState.value = State.Loaded.Ready(emptyList())
        } else {
            loadSelectedSchedule()
        }
    }

    /** Selects the day label at [index] of [filters] and loads that day's schedule. */
    fun selectFilter(index: Int) {
        selectDay(index - properties.dateSelectorDateInterval.past)
    }

    // ---- TV guide ----

    /** Loads every channel with today's schedule into [allSchedules]. */
    fun loadAllSchedules(): Job = viewModelScope.launch {
        mutableState.value = State.Loading
        val resource = FetchAllSchedulesResource(this@ProgramListViewModel).load()
        val result = if (resource is ServiceResult.Success) {
            FetchAllSchedulesResult(this@ProgramListViewModel, resource).load()
        } else emptyList()
        mutableAllSchedules.value = result
        mutableState.value = if (result.isEmpty()) State.Loaded.Empty else State.Loaded.Ready(emptyList())
    }

    // ---- loading ----

    private suspend fun loadChannels(forceRefresh: Boolean) = loadMutex.withLock {
        if (forceRefresh) {
            epgRepository.clear()
        }
        mutableState.value = if (mode == Mode.LIST) State.CHANNELS_LOADING else State.Loading
        val resource = FetchChannelsResource(this).load()
        if (resource is ServiceResult.Success) {
            FetchChannelsResult(this, resource).load()
        } else {
            channels.clear()
        }
        // The selection follows the same channel when it is still listed.
        channel = channel?.let { selected -> channels.firstOrNull { it.id == selected.id } }
        if (mode == Mode.LIST) {
            mutableState.value = if (channels.isEmpty()) State.CHANNELS_EMPTY else State.CHANNELS_LOADED
        }
    }

    private suspend fun loadSelectedSchedule() {
        val selected = channel ?: return
        mutableState.value = if (mode == Mode.LIST) State.SCHEDULE_LOADING else State.Loading
        val resource = FetchScheduleResource(this, selected).load()
        // A failed fetch shows the empty state, like a day without programs.
        val result = if (resource is ServiceResult.Success) {
            FetchScheduleResult(this, resource).load()
        } else emptyList()
        // A slower load of another channel does not overwrite the latest selection.
        if (channel?.id != selected.id) return
        schedule = result
        mutableState.value = when (mode) {
            Mode.LIST -> if (schedule.isEmpty()) State.SCHEDULE_EMPTY else State.SCHEDULE_LOADED
            Mode.DETAILS -> if (schedule.isEmpty()) State.Loaded.Empty else State.Loaded.Ready(schedule)
        }
    }

    // ---- results of the fetches ----

    suspend fun applyChannels(items: List<ContentItem>): List<ContentItem> {
        val props = properties
        val enriched = items.map { item ->
            ContentItem().apply {
                putAll(item)
                val context = ThemeBindings.plusElement(item)
                put("channelTitle", context.evaluate(props.channelTitle))
                put("channelImageUrl", context.getUrlFromKeyPath(props.channelImage))
            }
        }
        channels.clear()
        channels.addAll(enriched)
        return channels
    }

    suspend fun applySchedule(items: List<ContentItem>): List<ContentItem> {
        val props = properties
        val timeFormat = SimpleDateFormat(props.scheduleTimeFormat, locale)
        val dateFormat = SimpleDateFormat(props.scheduleDateFormat, locale)
        val todayFormat = SimpleDateFormat(props.scheduleTodayDateFormat, locale)
        val today = dateFormat.format(Date())
        return items.sortedBy { it.scheduleStartsAtEpoch }.map { item ->
            ContentItem().apply {
                putAll(item)
                val context = ThemeBindings.plusElement(item)
                val start = Date(item.scheduleStartsAtEpoch)
                val end = Date(item.scheduleEndsAtEpoch)
                val startsAt = if (props.scheduleTimeFormatLiquid.isNotEmpty()) {
                    context.evaluate(props.scheduleTimeFormatLiquid)
                } else timeFormat.format(start)
                val day = if (dateFormat.format(start) == today) todayFormat.format(start) else dateFormat.format(start)
                put("scheduleTitle", context.evaluate(props.scheduleTitle))
                put("scheduleSubTitle", context.evaluate(props.scheduleSubTitle))
                put("scheduleDescription", context.evaluate(props.scheduleDescription))
                put("scheduleImageUrl", context.getUrlFromKeyPath(props.scheduleImage))
                put("scheduleStartsAt", startsAt)
                put("scheduleDuration", formatDuration(item.scheduleDuration))
                put("scheduleAirTime", "$day, ${timeFormat.format(start)} - ${timeFormat.format(end)}")
            }
        }
    }

    suspend fun applyAllSchedules(
        schedules: Map<ContentItem, List<ContentItem>>
    ): List<Pair<ContentItem, List<ContentItem>>> {
        val enrichedChannels = applyChannels(schedules.keys.toList())
        return schedules.values.mapIndexed { index, items ->
            enrichedChannels[index] to applySchedule(items)
        }
    }

    /** E.g. 5400000 ms gives "1h 30m"; an hour or more without minutes gives "1h", less than an hour "30m". */
    private fun formatDuration(durationMs: Long): String {
        if (durationMs <= 0) return ""
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
        return when {
            hours > 0 && minutes > 0 -> "${hours}h ${minutes}m"
            hours > 0 -> "${hours}h"
            else -> "${minutes}m"
        }
    }

    private fun buildFilters(): List<String> {
        val props = properties
        val dateFormat = SimpleDateFormat(props.scheduleDateFormat, locale)
        val interval = props.dateSelectorDateInterval
        return (-interval.past..interval.future).map { day ->
            when (day) {
                0 -> ThemeBindings.translate("programlist.today")
                else -> dateFormat.format(Date(System.currentTimeMillis() + day * 86400000L))
            }
        }
    }
}
