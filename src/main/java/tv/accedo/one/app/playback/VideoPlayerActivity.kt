/*
 * Runs video playback in a full-screen activity: it reads a parcelled PlaybackExtras from the
 * launching intent, starts a navigation graph whose player destination gets those extras as
 * fragment arguments, and hooks into each VideoPlayerFragment as it attaches. Callbacks from that
 * fragment drive the rest. Player ready wires the controls and picture-in-picture, playback ready
 * hands the item to cast and the bound notification service, and playback ended either finishes or
 * navigates to the next item. A new intent for different content is stored as pending extras and
 * routed through the fragment's ended callback, so every switch takes that one path. System bar
 * hiding, picture-in-picture and the notification service sit in nullable fields, and each call on
 * them is skipped while they are unset.
 */
package tv.accedo.one.app.playback

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.cast.CastViewModelProvider
import app.cast.toMediaInfo
import app.playback2.ConfigRepository
import app.datastore.UserDataStore
import app.extensions.getDrawableByName
import app.extensions.hasEnabledTveAccount
import app.extensions.isOfflineModeEnabled
import app.extensions.isTelevision
import app.extensions.setTveOnClickListener
import logging.Logger
import app.platform.PlaybackControls
import app.playback.InjectableActivity
import app.playback.SystemBarsHider
import app.playback.VideoPlayerFragmentArgs
import app.playback.resumePosition
import app.playback.resolveContentItem
import app.remote.api.ServiceResult
import app.ui.binding.VideoPlayerActivityBinding
import app.ui.util.showErrorForActivity
import com.bloomberg.btva.R
import com.google.android.gms.cast.MediaInfo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.serialization.Serializable
import tv.accedo.one.app.cast.CastMenu
import tv.accedo.one.app.playback.PlaybackNotificationService.Companion.bindPlaybackService
import tv.accedo.one.app.playback.PlaybackNotificationService.Companion.unbindPlaybackService
import tv.accedo.one.app.cast.CastViewModel
import tv.accedo.one.app.cast.ExpandedControlsActivity
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.ItemSearchParams

/**
 * Listens for fragment attachment to capture the player fragment, and for controller visibility to
 * keep the top bar, cast and picture-in-picture buttons in step with the player controls.
 */
@AndroidEntryPoint
class VideoPlayerActivity : InjectableActivity(), CastViewModelProvider, FragmentOnAttachListener, PlaybackControls.ControllerVisibilityListener {

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var userDataStore: UserDataStore

    override val castViewModel: CastViewModel by viewModels()

    private val castMenu: CastMenu by lazy { CastMenu(this, castViewModel) }

    private val binding: VideoPlayerActivityBinding by lazy { VideoPlayerActivityBinding.inflate(layoutInflater) }

    private val navHostFragment: NavHostFragment by lazy {
        // Resolved on first use, which must come after setContentView in onCreate; the unchecked
        // cast throws if no fragment carries this tag.
        supportFragmentManager.findFragmentByTag("NavHostFragment") as NavHostFragment
    }

    /**
     * Holds the last value from onControllerVisibilityChanged; on television, back is handed to
     * the player while this is true instead of leaving the activity.
     */
    private var isShowingControls = false

    /**
     * Set in onAttachFragment; while null, key events skip the player and new intents cannot end
     * the current playback.
     */
    private var playerFragment: VideoPlayerFragment? = null

    private var playbackWindow: SystemBarsHider? = null

    private var pipWindow: PictureInPictureWindow? = null

    /**
     * Set and cleared only by the connection below, so attach and detach calls are skipped until
     * the service has connected.
     */
    private var playbackNotificationService: PlaybackNotificationService? = null

    /**
     * Written by onNewIntent and cleared in onPlaybackEnded, where it supplies the search params
     * for the next item when the ids match.
     */
    private var pendingPlaybackExtras: PlaybackExtras? = null

    private val playbackNotificationServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type gives a null service, which leaves notification handling
            // off.
            val binderService = (binder as? PlaybackNotificationService.LocalBinder)?.getService()
            playbackNotificationService = binderService
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            playbackNotificationService = null
        }
    }

    /**
     * The intent extras are replaced first so that onNewIntent later compares against the content
     * now playing; the navigation pops the old player destination inclusively, so only one player
     * stays on the back stack.
     */
    private fun switchPlayback(extras: PlaybackExtras) {
        Logger.instance.info("Switching playback to $extras")
        intent.putExtras(PlaybackExtras.wrapInBundle(extras))
        navHostFragment.navController.navigate(
            R.id.videoPlayerFragment,
            PlaybackExtras.toArgsBundle(extras),
            NavOptions.Builder().setPopUpTo(R.id.videoPlayerFragment, true).setLaunchSingleTop(true).build()
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Only ACTION_DOWN is handled here: off television back always leaves, on
                // television only when the controls are hidden; other back events fall through to
                // the player.
                if (event.action == KeyEvent.ACTION_DOWN && (!this.isTelevision() || !isShowingControls)) {
                    super.onBackPressed()
                    return true
                }
            }
        }

        // The player fragment sees each key first, and default dispatch runs only if it does not
        // consume the event.
        val consumed = playerFragment?.dispatchKeyEvent(event) ?: false
        return consumed || super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch schedules the system bars to hide again after the delay.
        playbackWindow?.hideSystemBarsDelayed()

        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment is VideoPlayerFragment) {
            playerFragment = fragment

            // Only the "NO_PLAYER" error closes the activity; every other error is left to the
            // fragment.
            fragment.onError = { error, _ ->
                if (error == "NO_PLAYER") {
                    finish()
                }
            }

            // Registers this activity for control visibility changes and copies the controls' hide
            // timeout into the bars hider, so the bars and controls hide on the same delay.
            fragment.onPlayerReady = { playerContainer ->
                playerContainer.videoPlayerControls?.addListener(this@VideoPlayerActivity)

                playerContainer.videoPlayerControls?.let { controls ->
                    val hideTimeout = controls.hideTimeout
                    playbackWindow?.timeout = hideTimeout
                }
                playbackWindow?.hideSystemBarsDelayed()

                pipWindow?.attachPlayer(playerContainer)

                // Note: not attached to a playback, waiting for the playback ready event instead
            }
            // With cast available, the item is sent to the cast session as linear when the player
            // reports live, starting at the stored resume position; the notification service is
            // then given the player.
            fragment.onPlaybackReady = { playbackContainer, playbackItem ->
                if (castViewModel.isCastAvailable()) {
                    val isLive = playbackContainer.videoPlayer.isLive
                    val mediaInfo: MediaInfo = playbackItem.toMediaInfo(context = this, user = userDataStore.getUserState(), isLinear = isLive)
                    val resumePositionMillis = playbackItem.watched.resumePosition()
                    castViewModel.loadMedia(mediaInfo, resumePositionMillis)
                }

                playbackNotificationService?.attachPlayback(
                    playbackContainer.videoPlayer,
                    playbackItem.resolveContentItem()
                )
            }
            // Playback is detached from the notification and picture-in-picture first, and a
            // missing next id or type ends the activity.
            fragment.onPlaybackEnded = { nextId, nextType ->
                playbackNotificationService?.detachPlayback()
                pipWindow?.detachPlayer()

                if (nextId == null || nextType == null) {
                    finish()
                } else {
                    // Pending extras are reused only for the same id and a type matching without
                    // regard to case; for example pending "abc"/"movie" matches next "abc"/"Movie"
                    // and keeps its search params, otherwise defaults are used.
                    val pending = pendingPlaybackExtras?.takeIf { it.videoId == nextId && it.itemType.equals(nextType, ignoreCase = true) }
                    // Cleared in every case, so stale extras never carry over to a later switch.
                    pendingPlaybackExtras = null
                    switchPlayback(PlaybackExtras(nextId, nextType.lowercase(), pending?.itemSearchParams ?: ItemSearchParams()))
                }
            }
        }
    }

    override fun onControllerVisibilityChanged(isShowingControls: Boolean) {
        this.isShowingControls = isShowingControls

        // The cast button needs cast available, a connected session and visible controls; the
        // picture-in-picture button depends only on availability.
        binding.mediaRouteButton.isVisible = castViewModel.isCastAvailable() && castViewModel.isCastConnected && this.isShowingControls
        binding.topControls.isVisible = isShowingControls
        binding.pipButton.isVisible = pipWindow?.isAvailable() == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the extra is missing or unparcelling fails, and both cases end the activity
        // below.
        val playbackExtras = parseExtras(intent)

        if (playbackExtras == null || playbackExtras.videoId.isEmpty()) {
            Logger.instance.warn("Video ID is empty, closing VideoPlayerActivity.")
            finish()
            return
        }

        // Must precede any use of navHostFragment, which looks its fragment up in this layout.
        setContentView(binding.root)

        val config = configRepository.getS3Config()
        // Set the flag to disable or enable the player offline banner
        binding.noInternetBannerView.isEnabled = !config.isOfflineModeEnabled(this)

        playbackWindow = SystemBarsHider(window)

        pipWindow = PictureInPictureWindow(configRepository, this)

        window.allowEnterTransitionOverlap = false
        window.allowReturnTransitionOverlap = false
        navHostFragment.allowEnterTransitionOverlap = false
        navHostFragment.allowReturnTransitionOverlap = false

        // Registered before the graph is set so that the player fragment the graph creates reaches
        // onAttachFragment.
        navHostFragment.childFragmentManager.addFragmentOnAttachListener(this)

        navHostFragment.navController.apply {
            setGraph(navInflater.inflate(R.xml.videoplayer_navigation), PlaybackExtras.toArgsBundle(playbackExtras))
        }

        if (config.hasEnabledTveAccount()) {
            // Shows the TV provider logo from the theme binding only when such an account is
            // enabled in the config.
            ResourceLoader.instance.load(
                binding.tveLogo,
                ThemeBindings.evaluate("{{tve.mvpd.logoUrl}}")
            )
            binding.tveLogo.setTveOnClickListener(config, ThemeBindings)
        }

        if (castViewModel.isCastAvailable()) {
            castViewModel.registerActivity(this)
            // Errors are shown as a service error; once remote media has loaded, playback
            // continues on the cast device, so this activity closes and the expanded controls
            // open.
            castViewModel.castResult.observe(this) { result ->
                if (result is CastViewModel.CastResult.Error) {
                    showErrorForActivity(
                        configRepository = configRepository,
                        resource = ServiceResult.Error<Any>(reason = result.error)
                    )
                } else if (
                    result is CastViewModel.CastResult.Progress &&
                    result.state == CastViewModel.CastResult.State.REMOTE_MEDIA_LOADED
                ) {
                    Logger.instance.info("Remote media loaded, finishing the PlayerActivity.")
                    finish()
                    startActivity(Intent(this, ExpandedControlsActivity::class.java))
                }
            }
            castMenu.attachMediaRouteButton(binding.mediaRouteButton)
        } else {
            binding.mediaRouteButton.isVisible = false
        }

        // The button is shown and wired only when picture-in-picture is available; otherwise it
        // stays hidden.
        if (pipWindow?.isAvailable() == true) {
            binding.pipButton.setImageDrawable(this.getDrawableByName("picture_in_picture"))
            binding.pipButton.setOnClickListener {
                pipWindow?.enter()
            }
            binding.pipButton.isVisible = true
        } else {
            binding.pipButton.isVisible = false
        }

        // Binding is asynchronous, so the service may still be null when the first playback
        // becomes ready.
        bindPlaybackService(playbackNotificationServiceConnection)
    }

    override fun onDestroy() {
        unbindPlaybackService(playbackNotificationServiceConnection)
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent == null) {
            return
        }

        // Intents without readable extras are ignored and the current playback goes on.
        val newPlaybackExtras = parseExtras(intent) ?: return

        if (newPlaybackExtras.videoId.isEmpty()) {
            Logger.instance.debug("Video ID is empty when receiving new intent. Skipping new intent processing.")
            return
        }

        // Data class equality compares id, type and search params, and getIntent still holds the
        // extras of the current item because switchPlayback writes them there.
        if (parseExtras(getIntent()) == newPlaybackExtras) {
            Logger.instance.info("New playback intent does match with ongoing playback. Skipping new intent processing.")
            return
        }

        // The switch is not made here: the fragment is told to end playback, and onPlaybackEnded
        // then matches these pending extras and navigates.
        pendingPlaybackExtras = newPlaybackExtras
        playerFragment?.triggerPlaybackEnded(newPlaybackExtras.videoId, newPlaybackExtras.itemType)
    }

    @SuppressLint("MissingSuperCall")
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Leaving picture-in-picture while only CREATED means the window was closed, so the whole
        // task is removed; STARTED means it was expanded back, so the bars are hidden again.
        if (!isInPictureInPictureMode && lifecycle.currentState == Lifecycle.State.CREATED) {
            finishAndRemoveTask()
            Logger.instance.info("PIP window probably has been closed, the Activity is in CREATED state.")
        } else if (!isInPictureInPictureMode && lifecycle.currentState == Lifecycle.State.STARTED) {
            playbackWindow?.hideSystemBarsDelayed()

            Logger.instance.info("PIP window probably now is maximized.")
        } else if (isInPictureInPictureMode && lifecycle.currentState == Lifecycle.State.STARTED) {
            Logger.instance.info("PIP window probably now is minimized.")
        }
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the system bar state on every resume, including a return from the background.
        playbackWindow?.setSystemBars(false)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        // The picture-in-picture window decides whether leaving the app enters picture-in-picture.
        pipWindow?.onUserLeaveHint()
    }

    @Serializable
    data class PlaybackExtras(val videoId: String, val itemType: String, val itemSearchParams: ItemSearchParams = ItemSearchParams()) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here must match the read order in createFromParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(videoId)
            out.writeString(itemType)
            out.writeParcelable(itemSearchParams, flags)
        }

        internal class PlaybackExtrasCreator : Parcelable.Creator<PlaybackExtras> {
            override fun createFromParcel(pc: Parcel): PlaybackExtras {
                // A null string or search params read from the parcel throws here, which
                // parseExtras catches and turns into null.
                return PlaybackExtras(pc.readString()!!, pc.readString()!!, pc.readParcelable(PlaybackExtras::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<PlaybackExtras?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PlaybackExtras> = PlaybackExtrasCreator()

            /**
             * Converts the extras into the argument bundle the player destination expects.
             */
            fun toArgsBundle(extras: PlaybackExtras): Bundle {
                return VideoPlayerFragmentArgs(extras.videoId, extras.itemType, extras.itemSearchParams).toBundle()
            }

            /**
             * Stored under the key that parseExtras reads back.
             */
            fun wrapInBundle(extras: PlaybackExtras): Bundle {
                val bundle = Bundle()
                bundle.putParcelable(Helper.EXTRA_PLAYBACK, extras)
                return bundle
            }
        }
    }

    companion object Helper {
        private const val EXTRA_PLAYBACK = "extra_playback"
        /**
         * The item type is lowercased so it matches the lowercased type that onPlaybackEnded
         * passes on, e.g. "Movie" becomes "movie".
         */
        fun createIntent(context: Context, videoId: String, itemType: String, itemSearchParams: ItemSearchParams = ItemSearchParams()): Intent {
            return Intent(context, VideoPlayerActivity::class.java)
                .putExtras(PlaybackExtras.wrapInBundle(PlaybackExtras(videoId, itemType.lowercase(), itemSearchParams)))
        }
        /**
         * Any exception while reading the extra is logged and returned as null, so callers treat
         * it the same as a missing extra.
         */
        private fun parseExtras(intent: Intent): PlaybackExtras? {
            return try {
                intent.getParcelableExtra(EXTRA_PLAYBACK)
            } catch (ex: Exception) {
                Logger.instance.error(ex, "Error while getting playback extras.")
                null
            }
        }
    }
}
