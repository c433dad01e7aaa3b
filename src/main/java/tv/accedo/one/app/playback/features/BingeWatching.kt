/*
 * Shows an "up next" overlay with a countdown for BINGE playlists, and hands the next item to
 * onItemSelected. Once observeProgress has run, each progress update goes to updateBingeState.
 * When the current item counts as watched, that either advances at once (countdown 0) or shows the
 * overlay. When the item is not yet watched and is playing, it hides the overlay. overlayBinding
 * and countdownTimer are shared by showOverlay, hideOverlay and the lifecycle observer. Nothing
 * advances unless the caller has set onItemSelected.
 */
package tv.accedo.one.app.playback.features

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bloomberg.btva.R
import app.ui.binding.BingeWatchingViewBinding
import app.datastore.PreferencesDataStore
import app.debugflags.DebugFlags
import app.dynamicui.ShapeUtils
import android.view.LayoutInflater
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.playback.CountdownController
import app.playback.bind
import app.playback.resolveWatchedStatus
import app.playback2.ConfigRepository
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.content.ContentItem

/**
 * A feature that plays the next item in the playlist when the current item has finished.
 * Only applies to items with type="BINGE".
 */
class BingeWatching(
    val configRepository: ConfigRepository,
    val preferencesDataStore: PreferencesDataStore,
    val viewModel: VideoPlayerViewModel,
    val container: ViewGroup,
    val playbackProgress: PlaybackProgress,
) : KeyEventListener {
    /**
     * Kept after hideOverlay so showOverlay can reuse it; whether it is on screen is judged by its
     * root's parent, not by this being non-null.
     */
    private var overlayBinding: BingeWatchingViewBinding? = null
    /**
     * Replaced by each showOverlay, cancelled by ON_STOP, and cancelled and cleared by
     * hideOverlay.
     */
    private var countdownTimer: CountdownController? = null
    /**
     * The Boolean is true for a click on the overlay or the N shortcut, and false for countdown,
     * zero-countdown and M-shortcut advances.
     */
    var onItemSelected: ((ContentItem, Boolean) -> Unit)? = null

    /**
     * ON_STOP cancels the timer but keeps the reference, so the next ON_START can tick the same
     * controller again.
     */
    private val lifecycleEventObserver =
        LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                countdownTimer?.tick()
            } else if (event == Lifecycle.Event.ON_STOP) {
                countdownTimer?.cancel()
            }
        }

    override fun onKeyEvent(event: KeyEvent) {
        // Shortcuts work only under the debug flag, and only on key down, so one press acts once.
        if (!DebugFlags.bingeShortcuts) return
        if (event.action != KeyEvent.ACTION_DOWN) return
        when (event.keyCode) {
            KeyEvent.KEYCODE_M -> {
                playNext(fromUser = false)
            }

            KeyEvent.KEYCODE_N -> {
                playNext(fromUser = true)
            }

            KeyEvent.KEYCODE_B -> {
                // Seeks to 15000 before the reported duration, in whatever unit the player uses
                // for both.
                playbackProgress.player.videoPlayer
                    .let { it.seekTo(it.duration - 15000) }
            }
        }
    }

    /**
     * Null when the list is missing or empty, in which case playNext and showOverlay do nothing.
     */
    private fun nextItem(): ContentItem? = viewModel.playNext.value?.firstOrNull()

    /**
     * The overlay is never offered for live streams.
     */
    fun canShowOverlay(): Boolean = isBingeEnabled() && !playbackProgress.player.videoPlayer.isLive

    fun isBingeEnabled(): Boolean {
        val itemType = viewModel.playNextMeta.value?.type
        // Autoplay counts as on when the preference was never set.
        return itemType == "BINGE" && preferencesDataStore.getBoolean("autoplay", true)
    }

    fun hideOverlay() {
        countdownTimer?.cancel()
        countdownTimer = null
        overlayBinding?.root?.let { container.removeView(it) }
    }

    fun isOverlayAttached(): Boolean = overlayBinding?.root?.parent != null

    fun observeProgress() {
        // Checked only once, when subscribing: if binge is off at that moment, no progress
        // observer is registered.
        if (!isBingeEnabled()) return
        // Returns silently when the container has no lifecycle owner in its view tree.
        val lifecycleOwner = container.findViewTreeLifecycleOwner() ?: return
        playbackProgress.progress.observe(lifecycleOwner) {
            updateBingeState()
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
    }

    private fun updateBingeState() {
        if (!canShowOverlay()) return
        val item = viewModel.playbackInfo.value ?: return
        if (playbackProgress.player.resolveWatchedStatus(item.markers)) {
            val playerMetadata = viewModel.playNextMeta.value
            // A countdown of 0 skips the overlay. Null metadata is not 0, so it goes to
            // showOverlay, which then starts a countdown of 0.
            if (playerMetadata?.countdownSeconds == 0) {
                playNext()
            } else {
                showOverlay()
            }
        } else if (playbackProgress.player.videoPlayer.isPlaying()) {
            hideOverlay()
        }
    }

    private fun playNext(fromUser: Boolean = false) {
        val nextItem = nextItem() ?: return
        onItemSelected?.invoke(nextItem, fromUser)
    }

    /**
     * Shows the overlay, starting a countdown timer unless otherwise configured in the metadata.
     * Does nothing if there is no next item.
     */
    fun showOverlay() {
        // Progress fires repeatedly after the watched point. This check keeps the countdown from
        // restarting on every update.
        if (isOverlayAttached()) return
        val playerMetadata = viewModel.playNextMeta.value
        if (playerMetadata?.countdownSeconds == 0) return
        val nextItem = nextItem() ?: return
        val binding =
            overlayBinding ?: BingeWatchingViewBinding
                .inflate(LayoutInflater.from(container.context), container, false)

        // Gradient runs upward from the full overlay colour to the same colour at 0.1 opacity.
        binding.contentLayout.background =
            ShapeUtils.createGradientDrawable(
                gradientProperty =
                    GradientProperty(
                        direction = GradientDirection.UP,
                        oneColor = OneColor(viewModel.resolveColor(R.color.imageOverlayBackground)),
                    ),
                endColor =
                    viewModel.resolveColorWithOpacity(
                        R.color.imageOverlayBackground,
                        0.1f,
                    ),
            )

        binding.upnextItem.apply {
            nextItem.bind(
                titleText,
                contentImage,
                playerMetadata?.overlay?.images?.thumbnail ?: "",
                metadataText,
            )
            contentImageFocusable.setOnClickListener { playNext(fromUser = true) }
            contentImageFocusable.requestFocus()
        }
        overlayBinding = binding

        // Player controls are hidden and the overlay is attached only after the binding is stored,
        // so isOverlayAttached turns true from here on.
        playbackProgress.player.videoPlayerControls?.hide()
        container.addView(binding.root)

        // Example: metadata with no countdownSeconds gives 0 here.
        val countdownSeconds = playerMetadata?.countdownSeconds ?: 0
        // Episodes get the episode wording; every other subtype, or a missing one, gets the video
        // wording.
        val countdownStringKey =
            if (nextItem.dictionary["subtype"] == "TV_SHOW_EPISODE") {
                "bingeWatching.nextEpisodeCountdown"
            } else {
                "bingeWatching.nextVideoCountdown"
            }

        // Cancels any earlier timer before replacing it, so only one countdown drives the text.
        countdownTimer?.cancel()
        countdownTimer =
            CountdownController(
                countdownTextView = binding.upnextItem.countdownText,
                countdownTranslationKey = countdownStringKey,
            ).apply {
                // A finished countdown advances with fromUser false.
                onFinishedListener = { playNext() }
                start(countdownSeconds, nextItem)
            }
    }
}
