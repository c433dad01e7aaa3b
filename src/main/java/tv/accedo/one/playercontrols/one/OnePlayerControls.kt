/*
 * Implements a player overlay view that shows play/pause, seek, live, track and scaling controls
 * over a VideoPlayer and any VideoAds, and hides them again after a timeout. A main-looper Handler
 * drives both the fade-out and a once-per-second progress refresh. show() schedules them, and
 * hide() stops the refresh and notifies the visibility listeners. Seeks from buttons, keys, the
 * seek bar and voice commands all go through seekBy, which adds up offsets in pendingSeek and
 * applies them after a throttle delay. updateViews recomputes every control's state after each
 * change. The host wires in data through setVideoPlayer, setVideoAds and setControlsProperties.
 */
package tv.accedo.one.playercontrols.one

import com.bloomberg.btva.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.StateSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.SeekBar

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.findFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner

import app.platform.PlaybackControls
import controls.VoiceControl

import app.playercontrols.binding.PlayerControlsBinding

import app.debugflags.DebugFlags

import app.extensions.applySpinnerStyle
import app.extensions.getContentTimeMillis
import app.extensions.decodeWithFallback
import app.extensions.findActivity
import app.extensions.getAttrColor
import app.extensions.getAttrColorWithAlpha
import app.extensions.getDrawableByName
import app.extensions.isAnyAdBeingPlayed
import app.extensions.isAnyOverlayShowing
import app.extensions.isSeekKey
import app.extensions.isTelevision
import app.extensions.isViewInPictureInPictureMode
import app.extensions.inflater
import app.extensions.resolveColorWithOpacity

import kotlin.math.max
import kotlin.math.min

import kotlinx.serialization.json.JsonElement

import logging.Logger

import component.parser.OneComponentParser

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

import app.platform.VoiceCommands

/**
 * Serves as the controls view itself (view returns this), as the touch listener of the bottom bar,
 * as the seek bar's change listener and as a listener on every attached VideoAds.
 */
public class OnePlayerControls : FrameLayout, PlaybackControls, View.OnTouchListener,
    SeekBar.OnSeekBarChangeListener, VideoAds.Listener {
    public companion object {

        /**
         * Exposed as a static Java field so hosts can build controls from a context alone; each
         * call creates a fresh instance with default attributes and no styleable overrides.
         */
        @JvmField
        public val FACTORY: PlaybackControls.PlaybackControlsFactory = object : PlaybackControls.PlaybackControlsFactory {
            override fun createControls(context: Context): PlaybackControls {
                return OnePlayerControls(context)
            }
        }

        /**
         * Forward seek step in milliseconds (1000 * 10 is 10 seconds); the seekForward styleable
         * attribute overrides it when attrs are given.
         */
        private const val DEFAULT_SEEK_FORWARD: Int = 1000 * 10

        /**
         * Backward seek step in milliseconds, overridden by the seekBackward styleable attribute
         * when attrs are given.
         */
        private const val DEFAULT_SEEK_BACKWARD: Int = 1000 * 10

        /**
         * A live position within 15,000 ms of the duration end counts as being at the live edge,
         * so updateProgressText shows 00:00 and the live tint rather than a small negative offset.
         */
        private const val LIVE_BUFFER_ALLOWANCE: Int = 1000 * 15

        /**
         * Milliseconds seekBy waits after the last seek step before seekRunnable applies the
         * summed offset; a value of zero or less makes seekBy seek at once.
         */
        private const val DEFAULT_SEEK_THROTTLE: Long = 1000

        /**
         * Handler message that hides the controls; show() removes it and posts it again, so each
         * interaction restarts the countdown.
         */
        private const val MESSAGE_FADE_OUT = 1

        /**
         * Handler message that refreshes progress and posts itself again while the controls are
         * visible and playing.
         */
        private const val MESSAGE_SHOW_PROGRESS = 2

        /**
         * Milliseconds the controls stay visible after show() before the fade-out message hides
         * them.
         */
        private const val DEFAULT_FADE_TIMEOUT = 3000L
    }

    /**
     * A set, so adding the same listener twice notifies it only once.
     */
    private val listeners: MutableSet<PlaybackControls.ControllerVisibilityListener> = mutableSetOf()

    /**
     * Shared with track selector dialogs through fragmentAttachListener; setVideoPlayer and
     * setControlsProperties keep its player and properties in step with this view.
     */
    private var trackManager: TrackManager

    private val binding: PlayerControlsBinding

    /**
     * Null until setVideoPlayer; most methods then return early or fall back to zero positions.
     */
    private var player: VideoPlayer? = null

    private var videoAds: List<VideoAds>? = null

    private var contentItem: ContentItem? = null

    private var fadeTimeout: Long

    /**
     * Drives bar visibility in updateViews and guards show() and hide(), so listeners hear only
     * real transitions.
     */
    private var isShowing: Boolean

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; the refresh loop skips progress
     * updates meanwhile so the thumb is not pulled back under the finger.
     */
    private var isDragging: Boolean

    /**
     * Signed offset in milliseconds not yet sent to the player. updateProgress adds it to the
     * current position so the UI shows the target before the seek happens. It is reset to 0
     * whenever a seek is applied or cancelled.
     */
    private var pendingSeek: Int

    /**
     * Player position captured at the latest seekBy call; seekRunnable adds pendingSeek to it and
     * falls back to the live currentPosition when it is null.
     */
    private var pendingSeekPlayerPosition: Int? = null

    /**
     * Built only on non-TV devices once both a player and ads are set; onTouchEvent feeds it every
     * touch.
     */
    private var scaleGestureDetector: ScaleGestureDetector? = null

    private var seekForward: Int

    private var seekBackward: Int

    private var seekThrottle: Long

    private var seekRunnable: Runnable

    /**
     * Replaced as a whole by setControlsProperties; it gates timeshift, scaling and the restart
     * button.
     */
    private var properties: OnePlayerControlsProperties

    /**
     * Host switch set through setTrickPlayEnabled; canSeek requires it.
     */
    private var isTrickPlayAllowed: Boolean

    /**
     * The single player listener; it is kept as a field so setVideoPlayer can remove this same
     * instance from the previous player.
     */
    private val listener: VideoPlayer.PlayerListener

    /**
     * Hands the shared trackManager to every TrackSelectorDialogFragment that attaches to the
     * activity's fragment manager while this view is attached, including the one opened by
     * audioButton.
     */
    private val fragmentAttachListener: FragmentOnAttachListener =
        FragmentOnAttachListener { _: FragmentManager, fragment: Fragment ->
            if (fragment is TrackSelectorDialogFragment) {
                fragment.trackManager = trackManager
            }
        }

    /**
     * Resolved once at construction; it tints the live indicator when playback is behind the live
     * edge and also colours the mobile button tint.
     */
    private var videoPlayerOverlayForeground: Int

    /**
     * Live indicator tint used when playback is at the live edge.
     */
    private var videoPlayerLiveIndicator: Int

    /**
     * Runs on the main looper, so the messages and seekRunnable touch views on the UI thread.
     * MESSAGE_SHOW_PROGRESS posts itself again only while the controls are showing, not dragging
     * and playing, so the loop stops by itself once any of these changes.
     */
    private val controlsHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_FADE_OUT -> {
                    hide()
                }

                MESSAGE_SHOW_PROGRESS -> {
                    val control: VideoPlayer = player ?: return
                    // Skips the refresh while dragging or while a seek is queued, so the seek bar
                    // keeps showing the user's target.
                    if (!isDragging && pendingSeek == 0) {
                        updateProgress()
                    }
                    if (!isDragging && isShowing && control.isPlaying) {
                        val pos: Int
                        pos = if (isDragging) {
                            0
                        } else {
                            player!!.currentPosition
                        }
                        // Aligns the next refresh with the next whole second of playback: at
                        // position 12,300 ms the delay is 1000 - 300 = 700 ms.
                        sendMessageDelayed(obtainMessage(MESSAGE_SHOW_PROGRESS), (1000 - pos % 1000).toLong())
                    }
                }
            }
        }
    }

    /**
     * Refreshes the controls on every ad event, because ad state decides which buttons are visible
     * and which player play/pause acts on.
     */
    override fun onAdEvent(videoAds: VideoAds, event: VideoAds.AdEvent, adInfo: VideoAds.AdInfo) {
        updateViews(findActivePlayer()?.isPlaying ?: false)
        // When an ad or an ad pod starts, any seek bar interaction and any queued throttled seek
        // are dropped, so a pending offset is not applied during the ad.
        if (event in arrayOf(VideoAds.AdEvent.AD_POD_START, VideoAds.AdEvent.AD_START)) {
            binding.seekBar.resetInputState()
            controlsHandler.removeCallbacks(seekRunnable)
            pendingSeek = 0
            pendingSeekPlayerPosition = null
        }
        // After a pod completes or an ad is skipped, focus moves back to the play/pause button,
        // but only if the controls are visible.
        if (event in arrayOf<VideoAds.AdEvent>(VideoAds.AdEvent.AD_POD_COMPLETE, VideoAds.AdEvent.AD_SKIPPED) && isShowing) {
            binding.settingsButton.requestFocus()
        }
    }

    /**
     * Resolves the dispatcher through the fragment that hosts this view. findFragment throws
     * IllegalStateException when the view is not inside a fragment; the getter then returns null,
     * and the back button does nothing.
     */
    private val backPressedDispatcher: OnBackPressedDispatcher?
        get() {
            var dispatcher: OnBackPressedDispatcher? = null
            try {
                val activity: ComponentActivity? = findFragment<Fragment>().activity
                if (activity != null) {
                    dispatcher = activity.onBackPressedDispatcher
                }
            } catch (e: IllegalStateException) {
                dispatcher = null
            }
            return dispatcher
        }

    /**
     * On-demand content is seekable, and live content only when timeshift is allowed; both cases
     * also need trick play enabled. Example: live with timeshift off gives false whatever trick
     * play is set to.
     */
    private val canSeek: Boolean
        get() = (!isLive || properties.isTimeshiftAllowed) &&
                isTrickPlayAllowed

    /**
     * Icon tint for touch devices: overlay foreground at 70% alpha while pressed and full overlay
     * foreground otherwise. Entries are matched in order, so the pressed entry must come first and
     * the second entry acts as the default.
     */
    private val mobilePlayerControlButtonsBackground: ColorStateList
        get() {
            val background: Int = getAttrColorWithAlpha(
                R.attr.videoPlayerOverlayForeground, 0.7f
            )
            val foreground: Int = videoPlayerOverlayForeground

            return ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), StateSet.NOTHING),
                intArrayOf(background, foreground)
            )
        }

    /**
     * Builds a new oval drawable on each read, so every TV button gets its own instance whose tint
     * follows focus.
     */
    private val tvPlayerControlButtonsBackground: Drawable
        get() {
            val background = GradientDrawable()
            background.setTintList(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_focused), StateSet.NOTHING),
                    intArrayOf(
                        context.getAttrColor(R.attr.videoPlayerButtonBackgroundFocused),
                        context.getAttrColor(R.attr.videoPlayerButtonBackground)
                    )
                )
            )
            background.setShape(GradientDrawable.OVAL)
            return background
        }

    private val tvPlayerControlButtonsTint: ColorStateList
        get() = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_focused), StateSet.NOTHING),
            intArrayOf(
                context.getAttrColor(R.attr.videoPlayerButtonForegroundFocused),
                context.getAttrColor(R.attr.videoPlayerButtonForeground)
            )
        )

    /**
     * Narrows canSeek while an ad plays unless the debug flag allows seeking during ads. Keys,
     * buttons and voice commands check this value, while the seek bar itself checks only canSeek.
     */
    private val userCanSeek: Boolean
        get() = canSeek && !isSeekDisabledDuringAds

    private val isAdsBeingPlayed: Boolean
        get() = videoAds.isAnyAdBeingPlayed

    /**
     * These are the keys dispatchMediaKeyEvent consumes once a player is set.
     */
    @SuppressLint("InlinedApi")
    private fun isHandledMediaKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                keyCode == KeyEvent.KEYCODE_BUTTON_R2 ||
                keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                keyCode == KeyEvent.KEYCODE_BUTTON_L2 ||
                keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                keyCode == KeyEvent.KEYCODE_MEDIA_STOP
    }

    /**
     * False without a player, so live-only controls stay hidden until setVideoPlayer.
     */
    private val isLive: Boolean
        get() {
            val control: VideoPlayer = player ?: return false
            return control.isLive
        }

    private val isOverlayShowing: Boolean
        get() = videoAds.isAnyOverlayShowing

    private val isSeekDisabledDuringAds: Boolean
        get() = isAdsBeingPlayed && !DebugFlags.enableSeekDuringAd

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStylesRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStylesRes) {
        // Defaults are set first; styleable attributes below override the seek and fade values
        // only when attrs is non-null.
        trackManager = TrackManager(context)
        fadeTimeout = DEFAULT_FADE_TIMEOUT
        isShowing = false
        isDragging = false
        pendingSeek = 0
        seekForward = DEFAULT_SEEK_FORWARD
        seekBackward = DEFAULT_SEEK_BACKWARD
        seekThrottle = DEFAULT_SEEK_THROTTLE
        properties = OnePlayerControlsProperties()
        isTrickPlayAllowed = true
        videoPlayerOverlayForeground = getAttrColor(R.attr.videoPlayerOverlayForeground)
        videoPlayerLiveIndicator = getAttrColor(R.attr.videoPlayerLiveIndicator)
        // Inflated with attachToParent true, so the layout's views become children of this
        // FrameLayout before any view setup below.
        binding = PlayerControlsBinding.inflate(context.inflater, this, true)
        // Applies the accumulated seek offset once the throttle delay has passed.
        seekRunnable = Runnable {
            player?.let { p ->
                val position: Int = pendingSeekPlayerPosition ?: p.currentPosition
                p.seekTo(max(0, min(position + pendingSeek, p.duration)))
                pendingSeek = 0
                pendingSeekPlayerPosition = null
                updateProgress()
            }
        }
        listener = object : VideoPlayer.PlayerListener {
            // Remembers whether the last reported state was 2. show() runs for states 3 or 6 only
            // when the previous state was not 2, and never while an ad overlay is showing.
            private var isBuffering: Boolean = false

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The spinner is visible for states 2 and 5 and hidden for every other state.
                binding.loadingSpinner.visibility =
                    if (playbackState == 2 || playbackState == 5) View.VISIBLE else View.GONE
                if (!isBuffering && (playbackState == 3 || playbackState == 6) && !isOverlayShowing) {
                    show()
                }
                isBuffering = playbackState == 2
                updateViews(playWhenReady)
            }
        }
        // Focus setup, attribute reads and most click handlers run only outside the layout editor
        // preview.
        if (!isInEditMode) {
            isFocusable = true
            // Children get focus first; this view takes it only when no descendant does.
            descendantFocusability = FOCUS_AFTER_DESCENDANTS
            attrs?.let {
                val a: TypedArray = context.obtainStyledAttributes(
                    it, R.styleable.OnePlayerControls, defStyleAttr, defStylesRes
                )

                seekForward = a.getInteger(R.styleable.OnePlayerControls_seekForward, DEFAULT_SEEK_FORWARD)
                seekBackward = a.getInteger(R.styleable.OnePlayerControls_seekBackward, DEFAULT_SEEK_BACKWARD)
                seekThrottle = a.getInteger(R.styleable.OnePlayerControls_seekThrottle, DEFAULT_SEEK_THROTTLE.toInt()).toLong()
                fadeTimeout = a.getInteger(R.styleable.OnePlayerControls_fadeTimeout, DEFAULT_FADE_TIMEOUT.toInt()).toLong()
                // The TypedArray is returned to the pool here, so all reads must come before this
                // call.
                a.recycle()
            }
            // The bottom bar stays hidden until the first show(). Touches on it go to onTouch, so
            // taps there keep the controls open instead of reaching onTouchEvent.
            binding.bottomBar.visibility = View.GONE
            binding.bottomBar.setOnTouchListener(this)
            binding.settingsButton.requestFocus()
            // This button toggles play and pause through findActivePlayer and restarts the fade
            // timer.
            binding.settingsButton.setOnClickListener {
                doPauseResume()
                show()
            }
            binding.forwardButton.contentDescription =
                ThemeBindings.text("tts.videoPlayer.ffw")
            binding.forwardButton.visibility = View.GONE
            // Uses seekBy, so taps within the throttle window add up: three quick taps of 10 s
            // give one seek of +30 s.
            binding.forwardButton.setOnClickListener {
                seekBy(seekForward)
                show()
            }
            binding.backwardButton.contentDescription =
                ThemeBindings.text("tts.videoPlayer.rew")
            binding.backwardButton.visibility = View.GONE
            binding.backwardButton.setOnClickListener {
                seekBy(-seekBackward)
                show()
            }
            // Restart cancels any queued seek first, so a pending offset cannot move playback away
            // from 0 afterwards.
            binding.previousButton?.let { button ->
                button.contentDescription =
                    ThemeBindings.text("tts.videoPlayer.restart")
                button.setOnClickListener {
                    controlsHandler.removeCallbacks(seekRunnable)
                    pendingSeek = 0
                    pendingSeekPlayerPosition = null
                    player?.seekTo(0)
                    show()
                }
            }
        }
        binding.liveLabel.text = ThemeBindings.text("player.live", "LIVE")
        // Only touch devices get a clickable live label; rewindButton, when the layout has one,
        // jumps to live on every device.
        if (!context.isTelevision()) {
            binding.liveLabel.setOnClickListener {
                seekToLive()
            }
        }
        binding.rewindButton?.setOnClickListener { _: View? ->
            seekToLive()
        }
        binding.seekBar.setOnSeekBarChangeListener(this)
        // Refreshes position and time text whenever the seek bar gains or loses focus.
        binding.seekBar.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, _: Boolean ->
                updateProgress()
            }
        // The seek bar works in thousandths of the duration: progress 1000 is the end. A key step
        // of 5 moves 0.5%, which is 18 seconds for a 60-minute item.
        binding.seekBar.setMax(1000)
        binding.seekBar.setKeyProgressIncrement(5)
        binding.shareButton.visibility = View.GONE
        // Cycles through the player's scale types.
        binding.shareButton.setOnClickListener {
            val scaleable = player
            if (scaleable is VideoPlayer.ScaleTypeHolder) {
                // Values outside 0..2 are left unchanged.
                when (scaleable.scaleType) {
                    0 -> scaleable.scaleType = 1
                    1 -> scaleable.scaleType = 2
                    2 -> scaleable.scaleType = 0
                }
            }
        }
        binding.audioButton.contentDescription =
            ThemeBindings.text("tts.videoPlayer.audioAndSubtitles")
        // Opens the track selector only when the view sits in a FragmentActivity and a player is
        // set; the dialog gets trackManager through fragmentAttachListener, and the controls then
        // hide.
        binding.audioButton.setOnClickListener {
            val activity = context.findActivity() as? FragmentActivity
            if (activity != null && player != null) {
                TrackSelectorDialogFragment().show(activity.supportFragmentManager, null)
                hide()
            }
        }
        // The back button acts only when backPressedDispatcher finds a hosting fragment with an
        // activity.
        binding.backButton?.let { button ->
            button.contentDescription = ThemeBindings.text("button.goBack")
            button.setOnClickListener { _: View? ->
                backPressedDispatcher?.onBackPressed()
            }
        }
        if (!isInEditMode) {
            // Applies the orientation-dependent play/pause margins once at construction; later
            // changes arrive through the framework's onConfigurationChanged.
            onConfigurationChanged(context.resources.configuration)
        }
        binding.libraryButton.visibility = View.GONE
        binding.nextButton.visibility = View.GONE
        // The seek bar and spinner use the progress colour; the unplayed track gets the same
        // colour at 20% alpha.
        val tintResource: Int = R.attr.videoPlayerProgressColor
        val tintStateList: ColorStateList =
            ColorStateList.valueOf(getAttrColor(tintResource))
        val tintStateListDisabled: ColorStateList =
            ColorStateList.valueOf(
                getAttrColorWithAlpha(tintResource, 0.2f)
            )
        binding.seekBar.setProgressTintList(tintStateList)
        binding.seekBar.setSecondaryProgressTintList(tintStateList)
        binding.seekBar.setThumbTintList(tintStateList)
        binding.seekBar.setProgressBackgroundTintList(tintStateListDisabled)
        binding.loadingSpinner.progressTintList = tintStateList
        binding.loadingSpinner.setIndeterminateTintList(tintStateList)
        binding.loadingSpinner.applySpinnerStyle()
        binding.backButton?.setImageDrawable(
            context.getDrawableByName("arrow_left")
        )
        binding.liveIndicator.setImageDrawable(
            context.getDrawableByName(
                "circle"
            )
        )
        binding.settingsButton.setImageDrawable(
            context.getDrawableByName(
                "pause"
            )
        )
        binding.backwardButton.setImageDrawable(
            context.getDrawableByName(
                "arrow_counterclockwise_10"
            )
        )
        binding.forwardButton.setImageDrawable(
            context.getDrawableByName(
                "arrow_clockwise_10"
            )
        )
        binding.audioButton.setImageDrawable(
            context.getDrawableByName("speech_bubble")
        )
        binding.nextButton.setImageDrawable(context.getDrawableByName("next"))
        binding.previousButton?.setImageDrawable(
            context.getDrawableByName("previous")
        )
        binding.libraryButton.setImageDrawable(
            context.getDrawableByName(
                "library_1"
            )
        )
        binding.shareButton.setImageDrawable(
            context.getDrawableByName("picture_in_picture")
        )
        // TV buttons get an oval background and an icon tint that both follow focus; touch devices
        // get only a press-dependent icon tint. rewindButton and previousButton may be absent from
        // the layout, hence the null checks.
        if (context.isTelevision()) {
            binding.backwardButton.background = tvPlayerControlButtonsBackground
            binding.forwardButton.background = tvPlayerControlButtonsBackground
            binding.settingsButton.background = tvPlayerControlButtonsBackground
            if (binding.rewindButton != null) binding.rewindButton!!.background =
                tvPlayerControlButtonsBackground
            binding.audioButton.background = tvPlayerControlButtonsBackground
            binding.nextButton.background = tvPlayerControlButtonsBackground
            binding.libraryButton.background = tvPlayerControlButtonsBackground
            if (binding.previousButton != null) binding.previousButton!!.background =
                tvPlayerControlButtonsBackground
            val buttonsColor: ColorStateList = tvPlayerControlButtonsTint
            binding.settingsButton.imageTintList = buttonsColor
            binding.backwardButton.imageTintList = buttonsColor
            binding.forwardButton.imageTintList = buttonsColor
            if (binding.rewindButton != null) binding.rewindButton!!.imageTintList = buttonsColor
            binding.audioButton.imageTintList = buttonsColor
            binding.nextButton.imageTintList = buttonsColor
            binding.libraryButton.imageTintList = buttonsColor
            if (binding.previousButton != null) binding.previousButton!!.imageTintList = buttonsColor
        } else {
            val buttonsColor: ColorStateList = mobilePlayerControlButtonsBackground
            binding.backwardButton.imageTintList = buttonsColor
            binding.forwardButton.imageTintList = buttonsColor
            binding.settingsButton.imageTintList = buttonsColor
            binding.previousButton?.imageTintList = buttonsColor
            binding.audioButton.imageTintList = buttonsColor
            binding.nextButton.imageTintList = buttonsColor
            binding.libraryButton.imageTintList = buttonsColor
        }
    }

    /**
     * Moves the shared listener from the old player to the new one, so only one player reports to
     * these controls. Passing null detaches the listener and clears trackManager's player but does
     * not refresh the views.
     */
    public override fun setVideoPlayer(
        player: VideoPlayer?
    ) {
        this.player?.removeListener(listener)
        this.player = player
        if (player != null) {
            player.addListener(listener)
            updateViews(player.isPlaying)
        }
        trackManager.player = player
    }

    override fun onCuePointsChanged(cuePoints: List<Int>) {
        // Cue points at 0 are dropped before they reach the seek bar.
        binding.seekBar.setCuePoints(cuePoints.filter { it != 0 })
    }

    /**
     * Unregisters from the previous ad list before registering with the new one, so a replaced ad
     * no longer calls onAdEvent. The pinch detector is created only when a player is already set,
     * so calling this before setVideoPlayer creates none.
     */
    override fun setVideoAds(videoAds: List<VideoAds>?) {
        this.videoAds?.forEach { ad -> ad.removeListener(this) }
        this.videoAds = videoAds
        videoAds?.forEach { ad -> ad.addListener(this) }
        player?.let { p ->
            if (!context.isTelevision() && videoAds != null) {
                scaleGestureDetector = ScaleGestureDetector(context, ScaleGestureListener(p, videoAds))
            }
        }
    }

    override fun addListener(
        listener: PlaybackControls.ControllerVisibilityListener
    ) {
        listeners.add(listener)
    }

    override fun removeListener(
        listener: PlaybackControls.ControllerVisibilityListener
    ) {
        listeners.remove(listener)
    }

    override val hideTimeout: Long
        get() = fadeTimeout

    override val view: View
        get() = this

    public override fun show() {
        // Uses the configured fadeTimeout; touch and drag paths call the private overload to hold
        // or extend visibility.
        show(fadeTimeout)
    }

    /**
     * Does nothing in picture-in-picture. A timeout of 0 cancels the pending fade without posting
     * a new one, so the controls stay up until another call. Listener notification, refresh and
     * focus run only on the change from hidden to shown.
     */
    private fun show(timeout: Long) {
        if (isViewInPictureInPictureMode()) {
            return
        }
        // Starts the once-per-second refresh loop; hide() removes it.
        controlsHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS)
        controlsHandler.removeMessages(MESSAGE_FADE_OUT)
        if (timeout != 0L) {
            controlsHandler.sendMessageDelayed(controlsHandler.obtainMessage(MESSAGE_FADE_OUT), timeout)
        }
        if (!isShowing) {
            isShowing = true
            for (listener in listeners) {
                listener.onControllerVisibilityChanged(
                    true
                )
            }
            updateProgress()
            updateViews(findActivePlayer()?.isPlaying ?: false)
            // Focus goes to play/pause while an ad plays or when the seek bar cannot take focus,
            // otherwise to the seek bar.
            if ((isAdsBeingPlayed && !videoAds.isAnyOverlayShowing) || isAdsBeingPlayed || !binding.seekBar.isFocusable) {
                binding.settingsButton.requestFocus()
            } else {
                binding.seekBar.requestFocus()
            }
        }

    }

    /**
     * Recomputes visibility and enabled state of all controls from isShowing, live state, ads,
     * properties and seek permissions, and returns early without a player. isPlaying chooses
     * between the pause and play icons.
     */
    private fun updateViews(isPlaying: Boolean) {
        val player = player ?: return
        binding.bottomBar.visibility = if (isShowing) View.VISIBLE else View.GONE
        binding.centerControls?.visibility = if (isShowing) View.VISIBLE else View.GONE
        binding.controlsContainer.visibility = if (isShowing && !isAdsBeingPlayed) View.VISIBLE else View.GONE
        binding.durationText.visibility = if (isLive) View.GONE else View.VISIBLE
        binding.titleText.visibility =
            if (properties.isTimeshiftAllowed && isLive && (binding.seekBar.hasFocus() || pendingSeek != 0)) View.VISIBLE else View.GONE
        binding.subtitleText.visibility = if (isLive) View.GONE else View.VISIBLE
        binding.liveLabel.visibility = if (isLive) View.VISIBLE else View.GONE
        binding.liveIndicator.visibility = if (isLive) View.VISIBLE else View.GONE
        binding.rewindButton?.visibility =
            if (properties.isTimeshiftAllowed && isLive && !isSeekDisabledDuringAds) View.VISIBLE else View.GONE
        binding.divider.visibility = if (isLive) View.VISIBLE else View.GONE
        // Track counts are queried by type number: the audio/subtitle button needs at least one
        // track of type 3 or at least two of type 1.
        val hasTextTracks: Boolean = player.getTrackCount(3) >= 1
        val hasAlternativePlaylists: Boolean = player.getTrackCount(1) >= 2
        binding.audioButton.visibility =
            if (!isAdsBeingPlayed && (hasTextTracks || hasAlternativePlaylists)) View.VISIBLE else View.GONE
        val isPipEnabled: Boolean = properties.isScalingAllowed
        binding.shareButton.visibility =
            if (player is VideoPlayer.ScaleTypeHolder && isPipEnabled && !isAdsBeingPlayed) View.VISIBLE else View.GONE
        binding.backwardButton.visibility =
            if (userCanSeek && player.canSeekBackward()) View.VISIBLE else View.GONE
        binding.forwardButton.visibility =
            if (userCanSeek && player.canSeekForward()) View.VISIBLE else View.GONE
        binding.previousButton?.visibility =
            if (userCanSeek && !isLive && properties.isTvRestartButtonEnabled) View.VISIBLE else View.GONE
        binding.seekDivider.visibility =
            if (!isSeekDisabledDuringAds) View.VISIBLE else View.GONE
        // The seek bar is focusable only with a positive duration, so show() sends focus to
        // play/pause while the duration is unknown.
        binding.seekBar.isFocusable =
            canSeek && (this.player?.duration ?: 0) > 0
        binding.seekBar.isEnabled = canSeek
        binding.settingsButton.isEnabled = player.canPause()

        binding.settingsButton.let { button ->
            if (isPlaying) {
                button.contentDescription =
                    ThemeBindings.text("tts.videoPlayer.pause")
                button.setImageDrawable(
                    button.context.getDrawableByName("pause")
                )
            } else {
                button.contentDescription =
                    ThemeBindings.text("tts.videoPlayer.resume")
                button.setImageDrawable(
                    button.context.getDrawableByName("play")
                )
            }
        }

        updateTitleBar()
    }

    /**
     * With a positive throttle, each call removes the queued runnable, adds to pendingSeek and
     * posts it again, so the seek fires seekThrottle ms after the last call. Example: two +10,000
     * calls within a second yield one +20,000 seek. The spinner shown here is hidden again by
     * updateProgressText.
     */
    private fun seekBy(seek: Int) {
        binding.loadingSpinner.visibility = View.VISIBLE
        if (seekThrottle <= 0) {
            val p: VideoPlayer? = player
            val position: Int = (p?.currentPosition ?: 0) + seek
            val duration: Int = p?.duration ?: 0
            val newPosition: Int = max(0, min(position, duration))
            p?.seekTo(newPosition)
        } else {
            controlsHandler.removeCallbacks(seekRunnable)
            pendingSeek += seek
            // Overwritten on every call, so the base is the position at the most recent step.
            pendingSeekPlayerPosition = player?.currentPosition
            controlsHandler.postDelayed(seekRunnable, seekThrottle)
        }
        updateProgress()
    }

    /**
     * Drops any queued offset before jumping to live, so the runnable cannot pull playback back
     * afterwards.
     */
    private fun seekToLive() {
        controlsHandler.removeCallbacks(seekRunnable)
        pendingSeek = 0
        pendingSeekPlayerPosition = null
        player?.let {
            Logger.info("Seek to live.")
            it.seekToLive()
        }
    }

    /**
     * Shows position plus pendingSeek, so a queued seek is visible before it is applied. Example:
     * position 30,000, pending 10,000, duration 120,000 gives progress 40,000 * 1000 / 120,000 =
     * 333 and time text for 40,000 ms.
     */
    private fun updateProgress() {
        val position: Int = player?.currentPosition ?: 0
        val duration: Int = player?.duration ?: 0
        val newPosition: Int = max(0, min(position + pendingSeek, duration))
        if (duration > 0) {
            val percent = ((position + pendingSeek) * 1000f / duration).toInt()
            // setProgress with animation needs API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.seekBar.setProgress(percent, true)
            } else {
                binding.seekBar.setProgress(percent)
            }
            binding.seekBar.setDuration(duration / 1000)
        }
        // bufferPercentage runs 0..100, so times 10 maps it onto the 0..1000 seek bar scale.
        binding.seekBar.secondaryProgress =
            (player?.bufferPercentage ?: 0) * 10
        updateProgressText(newPosition.toLong())
    }

    /**
     * For live streams the text shows the distance to the live edge as a negative time. Example:
     * duration 600,000 and position 570,000 leave 30,000, shown as -00:30; at 590,000 the gap of
     * 10,000 is within the allowance, so the text reads 00:00.
     */
    private fun updateProgressText(newPosition: Long) {
        val duration: Int = player?.duration ?: 0
        if (player != null && player!!.isLive) {
            var durationToSeekbarEnd: Long = duration - newPosition
            if (durationToSeekbarEnd <= LIVE_BUFFER_ALLOWANCE) {
                durationToSeekbarEnd = 0
            }
            if (durationToSeekbarEnd == 0L) {
                binding.durationText.setText("00:00")
                binding.titleText.setText("00:00")
            } else {
                val durationText: String = DateUtils.formatElapsedTime(durationToSeekbarEnd / 1000)
                binding.durationText.setText("-$durationText")
                binding.titleText.setText("-$durationText")
            }
            val availableWidth: Int =
                binding.seekBar.measuredWidth - binding.seekBar.paddingStart - binding.seekBar.paddingEnd
            // Slides the time label to the thumb's place across the seek bar's inner width; at
            // half the duration with 800 px available it moves 400 px.
            binding.titleText.animate()
                .translationX(newPosition.toFloat() / duration * availableWidth)
                .setDuration(80)
                .setInterpolator(DecelerateInterpolator())
                .start()
            if (durationToSeekbarEnd == 0L) {
                binding.seekBar.setCurrentlyLive(true)
                binding.liveIndicator.imageTintList = ColorStateList.valueOf(videoPlayerLiveIndicator)
            } else {
                binding.seekBar.setCurrentlyLive(false)
                binding.liveIndicator.imageTintList =
                    ColorStateList.valueOf(videoPlayerOverlayForeground)
            }
        } else {
            // On-demand times pass through videoAds.getContentTimeMillis for both duration and
            // position before formatting; durationText shows elapsed time and subtitleText shows
            // remaining time.
            val subtypePointDuration: Long =
                videoAds.getContentTimeMillis(duration.toLong())
            val subtypePointCurrent: Long = videoAds.getContentTimeMillis(newPosition)
            binding.durationText.setText(DateUtils.formatElapsedTime(subtypePointCurrent / 1000))
            binding.subtitleText.setText(DateUtils.formatElapsedTime((subtypePointDuration - subtypePointCurrent) / 1000))
        }
        // Every text refresh hides the spinner, including one shown by seekBy.
        binding.loadingSpinner.visibility =
            View.GONE
    }

    /**
     * Evaluates the templates only when the player's content item differs from the last one shown.
     * The title falls back from show title to item title; season and episode text appear only for
     * TV_SHOW_EPISODE items.
     */
    private fun updateTitleBar() {
        val currentContentItem: ContentItem? = player?.contentItem
        if (contentItem == currentContentItem) return
        contentItem = currentContentItem
        val data: BindingContext = BindingContexts.forContentItem(currentContentItem)
        binding.contentTitleText.setText(
            data.evaluate("{{item.tvShow.title | default: item.title}}")
        )
        binding.currentTimeText.setText(
            data.evaluate(
                "{% if item.subtype == 'TV_SHOW_EPISODE' %}S{{item.tvShowSeason.season.number}}:E{{item.episode.number}} {{item.title}}{% else %}{% endif %}"
            )
        )
    }

    /**
     * Acts only while showing: it stops the refresh loop, notifies listeners and hides the bars
     * through updateViews. A pending fade message is left in place and later calls hide() again,
     * which then does nothing.
     */
    public override fun hide() {
        if (isShowing) {
            try {
                controlsHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
            } catch (e: Exception) {
                Logger.error(e, "Already removed.")
            }
            isShowing = false
            for (listener in listeners) {
                listener.onControllerVisibilityChanged(false)
            }
            updateViews(findActivePlayer()?.isPlaying ?: false)
        }
    }

    public override fun onStartTrackingTouch(
        seekBar: SeekBar?
    ) {
        // Holds the controls up for an hour (3,600,000 ms) while the thumb is dragged, and stops
        // the refresh loop.
        show(3600000)
        isDragging = true
        controlsHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
    }

    public override fun onStopTrackingTouch(
        seekBar: SeekBar?
    ) {
        // Restores the normal fade and restarts the refresh loop; onProgressChanged has already
        // queued the seek itself.
        isDragging = false
        updateViews(player?.isPlaying ?: false)
        show(fadeTimeout)
        controlsHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS)
    }

    /**
     * Turns progress in thousandths into a target and queues the difference from the effective
     * position (current plus pending), so drags within the throttle window add up to the finger's
     * target. Example: duration 200,000 and progress 250 give 50,000; at 40,000 with nothing
     * pending this calls seekBy(+10,000).
     */
    public override fun onProgressChanged(
        seekBar: SeekBar?, progress: Int, fromUser: Boolean
    ) {
        if (!fromUser) {
            return
        }
        player?.let { p ->
            val duration: Long = p.duration.toLong()
            val newPosition = duration * progress / 1000L
            val seek = (newPosition - (p.currentPosition + pendingSeek)).toInt()
            seekBy(seek)
            updateProgressText(newPosition)
        }
    }

    /**
     * Touches on the bottom bar are always consumed: down holds the controls open with show(0), up
     * restarts the fade and cancel hides them.
     */
    public override fun onTouch(
        view: View?,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> show(0L)
            MotionEvent.ACTION_UP -> show()
            MotionEvent.ACTION_CANCEL -> hide()
        }
        return true
    }

    /**
     * Returns the first ad that is also a MediaPlayerControl when that ad's overlay is showing,
     * otherwise the main player; it returns null only when no player is set. Play and pause
     * therefore act on the ad while its overlay is up.
     */
    private fun findActivePlayer(): MediaController.MediaPlayerControl? {
        val videoPlayer = player ?: return null
        val activeAd: VideoAds? =
            videoAds?.firstOrNull { it is MediaController.MediaPlayerControl }
        val adControl: MediaController.MediaPlayerControl? =
            activeAd as? MediaController.MediaPlayerControl
        return if (activeAd != null && activeAd.isOverlayShowing && adControl != null) adControl else videoPlayer
    }

    private fun doPauseResume() {
        val activePlayer: MediaController.MediaPlayerControl = findActivePlayer() ?: return
        if (activePlayer.isPlaying()) {
            doPause()
        } else {
            // Resuming a live stream without timeshift first jumps to the live edge.
            if (player?.isLive == true && !properties.isTimeshiftAllowed) {
                seekToLive()
            }
            doPlay()
        }
    }

    private fun doPlay() {
        findActivePlayer()?.let { activePlayer ->
            activePlayer.start()
            updateViews(true)
        }
    }

    private fun doPause() {
        findActivePlayer()?.let { activePlayer ->
            activePlayer.pause()
            updateViews(false)
        }
    }

    /**
     * The pinch detector sees every event, even when the view is disabled. A tap toggles the
     * controls: up on hidden controls shows them with the fade timer, and a tap on visible ones
     * hides them; a down while visible holds them until release.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector?.onTouchEvent(event)
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (isShowing) {
                show(0)
                // keep showing until user leaves touch
            }

            MotionEvent.ACTION_UP -> {
                if (!isShowing) {
                    show()
                    // start timeout
                } else {
                    hide()
                }
            }

            MotionEvent.ACTION_CANCEL -> hide()

            else -> {}
        }
        return true
    }

    public override fun onTrackballEvent(ev: MotionEvent?): Boolean {
        // Trackball input only reveals the controls; returning false leaves the event to other
        // handlers.
        show()
        return false
    }

    /**
     * Media keys are handled before children see them; other keys go through the normal dispatch.
     */
    public override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        if (dispatchMediaKeyEvent(event)) {
            return true
        }
        if (super.dispatchKeyEvent(event)) {
            return true
        }
        return false
    }

    /**
     * On TV, releasing back while the controls are visible hides them and consumes the key. Seek
     * keys are swallowed while ads block seeking. Any key other than back shows the controls or
     * restarts their fade.
     */
    private fun dispatchMediaKeyEvent(event: KeyEvent): Boolean {
        val keyCode: Int = event.keyCode
        if (isShowing && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && context.isTelevision()) {
            hide()
            return true
        } else if (isSeekDisabledDuringAds && event.isSeekKey) {
            Logger.info("Fast forward and rewind are not allowed while ads is being played, skip the key event: $keyCode")
            return true
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            show()
        }
        if (player != null && isHandledMediaKey(keyCode)) {
            // Handled keys act only on ACTION_DOWN. Held rewind and forward keys seek again on
            // every repeat, while the play and pause keys act only on the first press.
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                            if (!userCanSeek) {
                                return true
                            }
                            seekBy(-seekBackward)
                        }

                        KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                            if (userCanSeek) {
                                seekBy(seekForward)
                            } else {
                                return true
                            }
                        }

                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                            if (event.repeatCount == 0) {
                                doPauseResume()
                                binding.settingsButton.requestFocus()
                            }
                        }

                        KeyEvent.KEYCODE_MEDIA_PLAY -> {
                            if (event.repeatCount == 0) {
                                doPlay()
                                binding.settingsButton.requestFocus()
                            }
                        }

                        KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                            if (event.repeatCount == 0) {
                                doPause()
                                binding.settingsButton.requestFocus()
                            }
                        }
                    }
                }
            }
            // Consumed even on ACTION_UP and when seeking is blocked, so these keys never reach
            // child views.
            return true
        } else {
            return false
        }
    }

    /**
     * Decodes the JSON with defaults from the raw player_controls_defaults resource; any exception
     * falls back to a default-constructed properties object. The views are not refreshed here, so
     * new values apply at the next updateViews.
     */
    override fun setControlsProperties(jsonElement: JsonElement?) {
        properties = try {
            OneComponentParser.json.decodeWithFallback(
                context,
                OnePlayerControlsProperties.serializer(),
                jsonElement,
                R.raw.player_controls_defaults
            )
        } catch (e: Exception) {
            Logger.warn("Could not parse OnePlayerControlsProperties")
            OnePlayerControlsProperties()
        }
        trackManager.controlsProperties = properties
    }

    public override fun setTrickPlayEnabled(isTrickPlayAllowed: Boolean) {
        this.isTrickPlayAllowed = isTrickPlayAllowed
        // Refreshes at once, so seek buttons and the seek bar reflect the new permission.
        updateViews(player?.isPlaying ?: false)
    }

    /**
     * On touch devices the play/pause button's start and end margins are a fraction of the screen
     * width in dp: 0.2 in portrait and 0.4 otherwise. Example: a 400 dp portrait width gives 80.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        if (!context.isTelevision()) {
            val padding: Float =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    0.2f
                } else {
                    0.4f
                }
            val margin = (resources.configuration.screenWidthDp * padding).toInt()
            binding.settingsButton.layoutParams =
                (binding.settingsButton.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMarginStart(margin)
                    setMarginEnd(margin)
                }
        }
    }

    // Maps incoming voice commands onto the matching player controls.
    private val voiceCommandsObserver = Observer<VoiceCommands.VoiceCommand?> { command ->
        // Null follows each command, so a later observer never runs one posted before it came.
        if (command == null) return@Observer
        // Commands are ignored until a player is set.
        val activePlayer: VideoPlayer = player ?: return@Observer
        when (command.command) {
            "startOver" -> {
                // Restart is offered under the same conditions that make previousButton visible,
                // and it works by clicking that button.
                if (userCanSeek && !isLive && properties.isTvRestartButtonEnabled) {
                    binding.previousButton?.let { button ->
                        button.callOnClick()
                        button.requestFocus()
                    }
                }
            }

            "adjustSeekPosition" -> {
                if (userCanSeek) {
                    // A missing or zero offset does nothing; a negative offset needs backward
                    // seeking and a positive one forward seeking. The Long is narrowed to Int for
                    // seekBy.
                    val offset: Long = command.seekDuration ?: 0L
                    if ((offset < 0L && activePlayer.canSeekBackward()) || (offset > 0L && activePlayer.canSeekForward())) {
                        show()
                        seekBy(offset.toInt())
                    }
                }
            }

            "resume", "play" -> doPlay()

            "rewind" -> {
                if (userCanSeek && activePlayer.canSeekBackward()) {
                    // Clicking the on-screen button reuses its seek step and show() call.
                    binding.backwardButton.callOnClick()
                    binding.backwardButton.requestFocus()
                }
            }

            "fastForward" -> {
                if (userCanSeek && activePlayer.canSeekForward()) {
                    binding.forwardButton.callOnClick()
                    binding.forwardButton.requestFocus()
                }
            }

            "stop", "pause" -> {
                // Pause goes through the play/pause toggle, so it clicks only while playing, when
                // the toggle is sure to pause.
                if (activePlayer.isPlaying) {
                    binding.settingsButton.callOnClick()
                    binding.settingsButton.requestFocus()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers the fragment listener so any track dialog attached while the view is in a
        // window receives trackManager; outside the layout editor only.
        if (!isInEditMode) {
            (context.findActivity() as? FragmentActivity
                )?.supportFragmentManager
                ?.addFragmentOnAttachListener(fragmentAttachListener)
        }
        // get ViewLifecycleOwner from the nearest ancestor view
        findViewTreeLifecycleOwner()?.let { viewLifecycleOwner ->
            VoiceControl.getInstance().observe(viewLifecycleOwner, voiceCommandsObserver)
        }
    }

    /**
     * Unregisters the voice observer and the fragment listener before the superclass detach,
     * mirroring onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        VoiceControl.getInstance().removeObserver(voiceCommandsObserver)
        (context.findActivity() as? FragmentActivity
            )?.supportFragmentManager
            ?.removeFragmentOnAttachListener(fragmentAttachListener)
        super.onDetachedFromWindow()
    }
}
