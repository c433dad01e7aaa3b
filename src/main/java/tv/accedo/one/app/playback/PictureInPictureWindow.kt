package tv.accedo.one.app.playback

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import android.view.View
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import app.extensions.getDrawableResourceId
import app.extensions.isPictureInPictureAllowed
import app.extensions.isTelevision
import app.extensions.withIconStyle
import app.playback2.ConfigRepository
import app.plugins.PluginFactory.Player as PlayerBundle
import ui.getGlobalRect
import com.bloomberg.btva.R
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Wrapper section to manage picture in picture window related functions of the [activity].
 *
 * [VideoPlayer.PlayerListener] is required to follow the attached video player's state
 * and render the matching remote actions within the picture in picture window.
 *
 * It ignores the requests when the activity is finishing, picture in picture is disabled
 * or it is not available on the device.
 */
class PictureInPictureWindow(
    val configRepository: ConfigRepository,
    val activity: Activity
) : VideoPlayer.PlayerListener {
    /**
     * Set only through attachPlayer and cleared by detachPlayer; while null, params fall back to a
     * 16:9 ratio and no source rect.
     */
    private var videoPlayer: VideoPlayer? = null
    val properties = configRepository.getConfig().featureConfig.playback.player.pictureInPicture
    /**
     * Read once at construction, so later config changes do not affect this instance. Television
     * devices never get picture in picture.
     */
    val isEnabled = properties.enabled && !activity.isTelevision()

    // Remote actions to target the media session through broadcast intents.
    private val actionPlay = createRemoteAction(
        activity, "play",
        R.string.cast_play, MediaActionReceiver.ACTION_PLAY
    )
    /**
     * Below API 26 these actions are null, but they are only read when params are built, which
     * needs API 26 or later.
     */
    private val actionPause = createRemoteAction(
        activity, "pause",
        R.string.cast_pause, MediaActionReceiver.ACTION_PAUSE
    )
    private val actionRewind = createRemoteAction(
        activity, "arrow_counterclockwise_10",
        R.string.cast_rewind, MediaActionReceiver.ACTION_REWIND
    )
    private val actionFastForward = createRemoteAction(
        activity, "arrow_clockwise_10",
        R.string.cast_forward, MediaActionReceiver.ACTION_FAST_FORWARD
    )

    /**
     * Only real bound changes refresh the params, so the aspect ratio and source rect follow the
     * player view's size.
     */
    private val videoPlayerLayoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
            update()
        }
    }

    /**
     * Must stay after the action and listener properties. Kotlin initialises in declaration order,
     * so update() would otherwise read nulls.
     */
    init {
        update()
    }

    /**
     * Required to attach the PIP window handler to the available [PlayerBundle] reference
     * and interact with it within the picture in picture window.
     */
    fun attachPlayer(player: PlayerBundle) {
        Logger.i("Attaching player to PIP window handler.")
        val videoPlayer = player.videoPlayer
        // The listeners are registered before the player is stored, and the final update() uses
        // the new player's size and play state.
        videoPlayer.view.addOnLayoutChangeListener(videoPlayerLayoutChangeListener)
        videoPlayer.addListener(this)
        this.videoPlayer = videoPlayer
        update()
    }

    // Creates a remote action based on the given icon, string resource ID, and the given action.
    private fun createRemoteAction(context: Context, iconName: String,
                                   @StringRes titleResId: Int, action: String): RemoteAction? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val iconResId = activity.getDrawableResourceId(iconName.withIconStyle())
            // All four actions share one request code. Their intents differ by action, so each
            // PendingIntent stays separate.
            return RemoteAction(
                Icon.createWithResource(context, iconResId),
                context.getString(titleResId),
                context.getString(titleResId),
                MediaActionReceiver.createPendingIntent(context, REQUEST_CODE_PIP, action)
            )
        }
        return null
    }

    /**
     * Creates picture in picture params with appropriate aspect ration and source rect
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getPictureInPictureParams(
        isPlaying: Boolean = videoPlayer?.isPlaying ?: false
    ): PictureInPictureParams {
        return PictureInPictureParams.Builder().apply {
            setAspectRatio(getRational())
            setSourceRectHint(getSourceRect())
            if (isPlaying) {
                // The middle action swaps between pause and play, so the button shows the opposite
                // of the current state.
                setActions(listOf(actionRewind, actionPause, actionFastForward))
            } else {
                setActions(listOf(actionRewind, actionPlay, actionFastForward))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 the system enters picture in picture by itself when the user leaves,
                // so onUserLeaveHint skips the manual enter().
                setAutoEnterEnabled(true)
                setSeamlessResizeEnabled(true)
            }
        }.build()
    }

    private fun getRational(): Rational {
        videoPlayer?.let { player ->
            val view = player.view
            // A zero dimension cannot give a usable ratio. A 1920x1080 view gives 1920:1080, which
            // is the same shape as the 16:9 fallback.
            return if (view.width > 0 && view.height > 0) {
                Logger.d("Returns with ${view.width}:${view.height} rational.")
                Rational(view.width, view.height)
            } else {
                Logger.d("Video player view has no dimensions, returns with 16:9 rational.")
                Rational(16, 9)
            }
        } ?: run {
            Logger.d("No video player reference, returns with 16:9 rational.")
            return Rational(16, 9)
        }
    }

    private fun getSourceRect(): Rect? {
        videoPlayer?.let { player ->
            val sourceRect = getGlobalRect(player.view)
            // Null leaves the source rect hint unset instead of passing an empty rect.
            if (!sourceRect.isEmpty) {
                Logger.d("Source rect: ${sourceRect}")
                return sourceRect
            } else {
                Logger.d("Source rect is empty, returns without source rect.")
            }
        } ?: run {
            Logger.d("No video player reference, returns without source rect.")
        }
        return null
    }

    fun detachPlayer() {
        Logger.i("Detaching player from PIP window handler.")
        videoPlayer?.let { player ->
            player.removeListener(this)
            // The fallback update() below runs with no player, so the params reset to 16:9 with no
            // source rect.
            player.view.removeOnLayoutChangeListener(videoPlayerLayoutChangeListener)
        }
        videoPlayer = null
        update()
    }

    /**
     * Enters picture in picture mode when it is enabled and available on the device.
     */
    fun enter() {
        if (activity.isFinishing) {
            return
        }

        if (!isEnabled) {
            return
        }

        if (!isAvailable()) {
            Logger.i("Can't enter in Picture In Picture mode, PIP is not available on the device.")
            return
        }

        val params = getPictureInPictureParams()
        
        // Stores the params on the activity so later updates and auto-enter start from the same
        // values.
        activity.setPictureInPictureParams(params)
        activity.enterPictureInPictureMode(params)
    }

    /**
     * Whether the device and app settings allow for picture-in-picture.
     */
    fun isAvailable(): Boolean {
        return isEnabled
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && activity.isPictureInPictureAllowed()
    }

    /**
     * Only state 3 refreshes the actions. playWhenReady is passed in place of the player's
     * isPlaying flag.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        if (playbackState == 3) {
            update(playWhenReady)
        }
    }

    /**
     * Below API 31 this callback is the only path into picture in picture.
     */
    fun onUserLeaveHint() {
        // API level 31 does not require the callback since it's already enabled via builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            enter()
        }
    }

    /**
     * Updates the picture in picture activity parameters e.g. aspect ratio
     *
     * @param isPlaying Whether the updates corresponds to the player playing
     *                  state to render the correct remote actions. Defaulted
     *                  to the current [videoPlayer]'s `isPlaying` flag
     */
    fun update(isPlaying: Boolean = videoPlayer?.isPlaying ?: false) {
        if (activity.isFinishing) {
            return
        }

        if (!isEnabled) {
            return
        }

        if (!isAvailable()) {
            Logger.i("Can't update the Picture In Picture parameters, PIP is not available on the device.")
            return
        }

        activity.setPictureInPictureParams(getPictureInPictureParams(isPlaying))
    }

    companion object {
        private const val REQUEST_CODE_PIP = 2000
    }
}
