package tv.accedo.one.app.playback.features

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.playback2.ConfigRepository
import app.extensions.scheduleDuration
import app.extensions.hasEnabledProgramListSchedule
import app.extensions.isAiringAt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import app.playback.resolveContentItem
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.app.programlist.ProgramListViewModel
import tv.accedo.one.core.model.config.Schedule
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.VideoAds

/** Observe playback progress to find currently live program and changes over time. */
class OnAir(
    val configRepository: ConfigRepository,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: VideoPlayerViewModel,
    val programListViewModel: ProgramListViewModel,
    val playbackProgress: PlaybackProgress,
) : VideoAds.Listener {
  companion object {
    // Fetch schedule when the program is near ending within this threshold (in milliseconds).
    const val REFETCH_THRESHOLD = 10000L
    // Throttled refetching of schedule (in milliseconds)
    const val REFETCH_THROTTLE = 20000L
  }

  val properties: Schedule.Properties? =
      configRepository.getS3Config().features.schedule.find { it.enabled }?.properties

  /** Current ads. */
  var ad: VideoAds.AdInfo? = null
    private set

  /** Flag for detecting on-going ads. */
  var isAdBeingPlayed: Boolean = false
    private set

  /** Fired when the program has changed or when ad starts/ends. */
  var onProgramChange: ((from: ContentItem?, to: ContentItem?) -> Unit)? = null

  /** Currently live program if found. */
  var program: ContentItem? = null
    private set

  /** Currently selected channel if found. */
  val channel: ContentItem?
    get() = programListViewModel.channel

  /** Schedule of the currently selected channel. */
  val schedule: List<ContentItem>
    get() = programListViewModel.schedule

  fun isEnabled(): Boolean = configRepository.getS3Config().hasEnabledProgramListSchedule()

  private val playbackProgressObserver =
      Observer<Long> { timestamp ->
        onPlaybackProgress(timestamp)
      }

  /**
   * Starts at construction time, so no refetch can happen within the first 20 seconds.
   */
  var lastRefetchedAt = SystemClock.uptimeMillis()

  init {
    if (isEnabled()) {
      setup()
    } else {
      Logger.info("ProgramList is disabled. Skipping OnAir feature init.")
    }
  }

  private fun setup() =
      lifecycleOwner.lifecycleScope.launch {
        Logger.info("Setup OnAir player feature. Waiting for playback item...")
        // Suspends until the first emission; only that first playback item is ever used here.
        val playbackItem = viewModel.playbackInfo.asFlow().first()

        if (playbackItem == null) {
          Logger.warn("Playback item is null. Skipping OnAir feature init.")
          return@launch
        }

        val item = playbackItem.resolveContentItem()

        if (!item.isLive()) {
          Logger.info("Item is not a live content. Skipping OnAir feature init.")
        } else {
          // Step 1: bootstrap program list info
          Logger.info("Content is live. Fetching channels to find relevant channel for: ${item.id}")

          // Fetch all the channels once since it requires for finding relevant channel.
          programListViewModel.fetchChannels(false)

          // Once channels are loaded, bootstrap the player with initial channel and start listening
          // to the periodic playback progress updates.
          programListViewModel.state.observe(lifecycleOwner) {
            when (it) {
              ProgramListViewModel.State.CHANNELS_LOADED -> {
                Logger.info("Channels loaded. Try to select channel (id: ${item.id}) and loading schedule.")

                lifecycleOwner.lifecycleScope.launch {
                  programListViewModel.selectChannel(item.id)

                  programListViewModel.channel.let {
                    if (it != null) {
                      Logger.info("Channel found: ${it.title}.")
                    } else {
                      Logger.info("Channel not found: ${item.id}.")
                    }
                  }
                }
              }
              ProgramListViewModel.State.SCHEDULE_LOADED -> {
                Logger.info(
                    "Schedule loaded. ${programListViewModel.schedule.size} programs found. Observing playback progress...")
                // Step 2: once the schedule is loaded, observe playback progress to track the
                // currently live program.
                playbackProgress.timestamp.removeObserver(playbackProgressObserver)
                // Removing first keeps a single observer registered, because SCHEDULE_LOADED is
                // reached again after every refetch and LiveData would otherwise get the same
                // observer added repeatedly.
                playbackProgress.timestamp.observe(lifecycleOwner, playbackProgressObserver)

                // Also observe ads if across one of `VideoAds` player.
                playbackProgress.player.videoAds.forEach { videoAds ->
                  videoAds.removeListener(this@OnAir)
                  // Same remove-then-add pattern, so each player holds this listener once however
                  // many times the schedule reloads.
                  videoAds.addListener(this@OnAir)
                }
              }
              else -> {}
            }
          }
        }
      }

  /**
   * timestamp must be in epoch milliseconds, the same scale the schedule's epoch bounds and the
   * thresholds use.
   */
  private fun onPlaybackProgress(timestamp: Long) {
    // For protecting from unexpected values in `timestamp` that may cause trouble.
    if (timestamp <= 0) {
      Logger.info("Skipping playback progress due to potentially invalid timestamp: $timestamp")
      return
    }

    // Observe playback progress and detect program change per schedule as playback continues
    val found = programListViewModel.schedule.find { it.isAiringAt(timestamp) }
    // found is null when nothing in the schedule airs at this timestamp, so leaving the schedule
    // also fires onProgramChange with to = null.
    if (found != program) {
      Logger.info("Live program has changed from '${program?.title}' to '${found?.title}'")
      val from = program
      program = found
      onProgramChange?.invoke(from, program)
    }

    // Optionally, refetch schedule when near end of the program.
    val schedule = found

    // Programs no longer than the threshold are skipped, since they would count as near their end
    // for their whole run and refetch on every throttle window.
    if (schedule != null &&
        schedule.scheduleDuration > REFETCH_THRESHOLD) {
      // Both sides are epoch milliseconds. Example: ends at 1_000_000, timestamp 992_000 gives
      // 8_000 < 10_000, so it is near the end.
      val isNearEnd = (schedule.scheduleEndsAtEpoch - timestamp) < REFETCH_THRESHOLD
      // Uptime is monotonic, so wall-clock changes do not affect the throttle.
      val shouldRefetch = (SystemClock.uptimeMillis() - lastRefetchedAt) > REFETCH_THROTTLE

      if (isNearEnd && shouldRefetch) {
        Logger.info("Program is close to end. Fetching schedule...")
        programListViewModel.fetchSchedule()
        lastRefetchedAt = SystemClock.uptimeMillis()
      }
    }
  }

  override fun onAdEvent(videoAds: VideoAds, event: VideoAds.AdEvent, adInfo: VideoAds.AdInfo) {
    if (event == VideoAds.AdEvent.AD_POD_START) {
      isAdBeingPlayed = true
      ad = adInfo
      // During an ad pod, listeners see the program replaced by null, and it is restored when the
      // pod completes.
      onProgramChange?.invoke(program, null)
    } else if (event == VideoAds.AdEvent.AD_POD_COMPLETE) {
      isAdBeingPlayed = false
      ad = null
      onProgramChange?.invoke(null, program)
    }
  }
}
