/*
 * Shows and updates a media-style notification for the current video playback from a bound
 * service. A client binds with bindPlaybackService, gets the instance through LocalBinder and
 * calls attachPlayback with a player and content item. That call registers the service as player
 * listener, installs seek actions on the media session, caches the title, text and tap intent, and
 * posts the notification. It then starts a coroutine that loads a large icon, waits for the media
 * session and then for the playing state, reposting at each step. Every post rebuilds one shared
 * builder from the cached fields, and detachPlayback (run on unbind and destroy) clears them.
 */
package tv.accedo.one.app.playback

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import timber.log.Timber

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Binder
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.bloomberg.btva.R

import app.extensions.dpToPx
import app.extensions.getDrawableResourceId
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.toResourceName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import tv.accedo.one.core.plugins.interfaces.VideoPlayer.MediaSessionCustomAction

class PlaybackNotificationService : Service(), VideoPlayer.PlayerListener {

    companion object {

        /**
         * Passed as the service type to startForeground only on Q and later.
         */
        private const val FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK = 2

        private const val PLAYBACK_NOTIFICATION_CHANNEL_ID = "com.example.player.MEDIA_PLAYBACK"
        /**
         * This one id is used for the foreground start, plain notify, cancel and the action
         * intents, so each post replaces the same notification.
         */
        private const val PLAYBACK_NOTIFICATION_ID = 1000

        private const val REQUEST_CODE_NOTIFICATION = 1000
        private const val REQUEST_CODE_BACK_TO_PLAYBACK = 1001

        /**
         * BIND_AUTO_CREATE creates the service on first bind; the result is bindService's own,
         * false when binding could not start.
         */
        fun Context.bindPlaybackService(connection: ServiceConnection): Boolean =
            bindService(
                Intent(
                    this,
                    PlaybackNotificationService::class.java
                ), connection, Context.BIND_AUTO_CREATE
            )

        /**
         * unbindService throws when the connection is not registered, for example on a second
         * unbind; here that is logged instead of propagated.
         */
        fun Context.unbindPlaybackService(connection: ServiceConnection) {
            try {
                unbindService(connection)
            } catch (error: Exception) {
                Timber.e(error, "Exception when unbinding notification service.")
            }
        }
    }

    /**
     * Handed out by onBind; it returns this instance directly, so callers must be in the same
     * process.
     */
    private val binder = LocalBinder()
    private var contentItem: ContentItem? = null
    /**
     * Coroutine from attachPlayback; cancelled before a new one starts and on detach, so an
     * earlier item's icon or session steps cannot post over the current item.
     */
    private var job: Job? = null
    var notificationStyle: androidx.media.app.NotificationCompat.MediaStyle? = null
    var videoPlayer: VideoPlayer? = null

    /**
     * Each action is built once on first use and fires MediaActionReceiver's pending intent
     * carrying the given action string.
     */
    private val actionPlay: NotificationCompat.Action by lazy {
        getPlaybackAction(
            application,
            "play",
            R.string.cast_play,
            MediaActionReceiver.ACTION_PLAY
        )
    }

    private val actionPause: NotificationCompat.Action by lazy {
        getPlaybackAction(
            application,
            "pause",
            R.string.cast_pause,
            MediaActionReceiver.ACTION_PAUSE
        )
    }

    private val actionRewind: NotificationCompat.Action by lazy {
        getPlaybackAction(
            application,
            "arrow_counterclockwise_10",
            R.string.cast_rewind_10,
            MediaActionReceiver.ACTION_REWIND
        )
    }

    private val actionFastForward: NotificationCompat.Action by lazy {
        getPlaybackAction(
            application,
            "arrow_clockwise_10",
            R.string.cast_forward_10,
            MediaActionReceiver.ACTION_FAST_FORWARD
        )
    }

    /**
     * Read at tap time, so these follow whichever player is attached; the 10 000 ms offset is
     * applied to currentPosition as is, e.g. 25 000 ms seeks to 15 000 ms.
     */
    private val mediaSessionActionRewind: MediaSessionCustomAction by lazy {
        getMediaSessionAction(
            application,
            "arrow_counterclockwise_10",
            R.string.cast_rewind_10,
            "com.example.player.ACTION_REWIND"
        ) { videoPlayer?.let { it.seekTo(it.currentPosition - 10 * 1000) } }
    }

    private val mediaSessionActionFastForward: MediaSessionCustomAction by lazy {
        getMediaSessionAction(
            application,
            "arrow_clockwise_10",
            R.string.cast_forward_10,
            "com.example.player.ACTION_FAST_FORWARD"
        ) { videoPlayer?.let { it.seekTo(it.currentPosition + 10 * 1000) } }
    }

    /**
     * 256 dp converted to pixels, used as both width and height of the loaded bitmap.
     */
    private val notificationLargeIconSize: Int by lazy {
        application.dpToPx(256)
    }

    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(application)
    }

    /**
     * A lambda, so NotificationChannel is only constructed when invoked behind the O check; the
     * channel is silent, badge-free and fully visible on the lock screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val notificationChannelProducer: () -> NotificationChannel = {
        NotificationChannel(
            PLAYBACK_NOTIFICATION_CHANNEL_ID,
            "Media playback",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            enableLights(false)
            enableVibration(false)
            setSound(null, null)
            setShowBadge(false)
            setBypassDnd(false)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                setAllowBubbles(false)
            }
        }
    }

    /**
     * Created on the first showNotification, which also registers the channel on O and later
     * before anything is posted; later calls mutate and rebuild this same builder.
     */
    private val notificationBuilder by lazy {
        @Suppress("ktlint:max-line-length")
        NotificationCompat.Builder(application, PLAYBACK_NOTIFICATION_CHANNEL_ID).apply {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannelProducer())
            }
            setForegroundServiceBehavior(1)
            setPriority(Notification.PRIORITY_HIGH)
            setCategory("transport")
            setVisibility(Notification.VISIBILITY_PUBLIC)
            setAutoCancel(false)
            setSmallIcon(R.drawable.notification_icon)
            // Keeps the frequent reposts from sounding or vibrating again.
            setOnlyAlertOnce(true)
            setColorized(true)
            setColor(this@PlaybackNotificationService.resolveColor(R.color.pageBackground))
        }
    }

    /**
     * Filled by attachPlayback and reapplied on every post; empty or null until the first attach.
     */
    private var notificationContentTitle: String = ""
    private var notificationContentText: String = ""
    private var notificationContentDescription: String = ""
    private var notificationLargeIcon: Bitmap? = null
    private var notificationContentIntent: PendingIntent? = null

    private fun getPlaybackAction(
        context: Context,
        iconName: String,
        @StringRes titleResId: Int,
        action: String
    ): NotificationCompat.Action = NotificationCompat.Action.Builder(
        IconCompat.createWithResource(
            context,
            context.getDrawableResourceId(iconName.toResourceName())
        ),
        context.getString(titleResId),
        MediaActionReceiver.createPendingIntent(
            context,
            PLAYBACK_NOTIFICATION_ID,
            action
        )
    ).build()

    private fun getMediaSessionAction(
        context: Context,
        iconName: String,
        @StringRes titleResId: Int,
        action: String,
        onAction: () -> Unit
    ): MediaSessionCustomAction = MediaSessionCustomAction(
        action,
        context.getString(titleResId),
        context.getDrawableResourceId(iconName.toResourceName())
    ) { onAction() }

    /**
     * Polls every 100 ms with no timeout; a null controller or any other state keeps it waiting,
     * so it ends only by reaching playing or by job cancellation.
     */
    private suspend fun MediaSessionCompat.whenPlaying(callback: () -> Unit) {
        while (this.controller?.playbackState?.state != PlaybackStateCompat.STATE_PLAYING) {
            delay(100)
        }

        callback()
    }

    /**
     * The session is read again after the loop; if it became null in between, the callback is
     * skipped.
     */
    private suspend fun VideoPlayer.whenMediaSessionReady(
        callback: suspend MediaSessionCompat.() -> Unit
    ) {
        while (mediaSession == null) {
            delay(100)
        }

        callback(mediaSession ?: return)
    }

    /**
     * Takes the first non-null of still, poster and thumbnail; only a String value is loaded,
     * otherwise the notification simply has no large icon.
     */
    private suspend fun fetchLargeIcon(contentItem: ContentItem): Bitmap? =
        withContext(Dispatchers.IO) {
            Timber.i("Fetching large icon...")
            val imageUrl = contentItem.run {
                imageStill ?: imagePoster ?: imageThumbnail
            } ?: return@withContext null

            if (imageUrl is String) {
                ResourceLoader.loadBitmap(
                    imageUrl,
                    notificationLargeIconSize,
                    notificationLargeIconSize
                )
            } else {
                null
            }
        }

    /**
     * stopForeground removes a notification tied to the foreground state; cancel also removes one
     * posted through notify.
     */
    private fun hideNotification() {
        @Suppress("DEPRECATION")
        stopForeground(true)
        notificationManager.cancel(PLAYBACK_NOTIFICATION_ID)
    }

    /**
     * Below P, or when ActivityManager is unavailable, the app counts as unrestricted.
     */
    private fun isBackgroundRestrictedApp(context: Context): Boolean {
        return if (SDK_INT >= Build.VERSION_CODES.P) {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.isBackgroundRestricted ?: false
        } else {
            false
        }
    }

    /**
     * False when the player view has no lifecycle owner.
     */
    private fun VideoPlayer.isInForeground(): Boolean {
        return view.findViewTreeLifecycleOwner()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
            ?: false
    }

    /**
     * live chooses pause over play; actions are cleared first so there are exactly three, in the
     * order the compact view indices 0, 1, 2 expect.
     */
    fun showNotification(live: Boolean = videoPlayer?.isPlaying ?: false) {
        notificationBuilder
            .clearActions()
            .addAction(actionRewind)
            .addAction(if (live) actionPause else actionPlay)
            .addAction(actionFastForward)

        notificationBuilder
            .setContentTitle(notificationContentTitle)
            .setContentText(notificationContentText)
            .setSubText(notificationContentDescription)
            .setLargeIcon(notificationLargeIcon)
            .setStyle(notificationStyle)
            .setContentIntent(notificationContentIntent)

        // Promotes to foreground when the player UI is resumed or the app is not background
        // restricted; otherwise the notification is only posted.
        if (videoPlayer?.isInForeground() == true || !isBackgroundRestrictedApp(this)) {
            startForegroundCompat(
                service = this,
                id = PLAYBACK_NOTIFICATION_ID,
                notification = notificationBuilder.build(),
                foregroundServiceType = FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            notificationManager.notify(PLAYBACK_NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    private fun startForegroundCompat(
        service: Service,
        id: Int,
        notification: Notification,
        foregroundServiceType: Int
    ) {
        // The overload with a service type exists only from Q.
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, foregroundServiceType)
        } else {
            @Suppress("DEPRECATION")
            service.startForeground(id, notification)
        }
    }

    /**
     * On TV the service stops itself and nothing is attached or posted.
     */
    fun attachPlayback(
        videoPlayer: VideoPlayer,
        contentItem: ContentItem
    ) {
        // notificationService is not available on TV
        if (application.isTelevision()) {
            Timber.i("Notification service is not available on TV. Skipping to attach the playback.")
            stopSelf()
            return
        }

        this.contentItem = contentItem
        // Detach from the previous player before swapping, so it no longer calls back into this
        // service.
        this.videoPlayer?.removeListener(this)
        this.videoPlayer = videoPlayer
        videoPlayer.addListener(this)

        this.videoPlayer?.setMediaSessionCustomActions(
            listOf(
                mediaSessionActionRewind,
                mediaSessionActionFastForward
            )
        )

        // The title falls back to item.title without a show title; an episode of season 2, number
        // 5 gives text like "S2:E5 Title", other items get empty text.
        val context = ThemeBindings.plusElement(contentItem)
        notificationContentTitle = context.evaluate(
            "{{item.tvShow.title | default: item.title}}"
        )

        notificationContentText = context.evaluate(
            "{% if item.subtype == 'TV_SHOW_EPISODE' %}S{{item.tvShowSeason.season.number}}:E{{item.episode.number}} {{item.title}}{% else %}{% endif %}"
        )

        notificationContentDescription = context.evaluate(
            "{{ item.description }}"
        )

        // Indices 0, 1, 2 map to rewind, play or pause, and fast forward as added in
        // showNotification.
        notificationStyle = androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2)
            .setShowCancelButton(false)

        // CANCEL_CURRENT replaces the earlier intent so its extras match this item;
        // REORDER_TO_FRONT brings an existing player activity forward.
        notificationContentIntent = PendingIntent.getActivity(
            this,
            REQUEST_CODE_BACK_TO_PLAYBACK,
            VideoPlayerActivity.createIntent(
                this, contentItem.id, contentItem.type
            ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            if (SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        )

        // Posted at once with text, before the icon and session are available.
        showNotification()

        job?.cancel()
        // GlobalScope is not tied to the service, so stopping this work relies on the job cancel
        // in attachPlayback and detachPlayback.
        job = GlobalScope.launch(Dispatchers.Main) {
            notificationLargeIcon = fetchLargeIcon(contentItem)

            showNotification()

            videoPlayer.whenMediaSessionReady {
                // Linking the token lets the style show session-driven controls.
                notificationStyle?.setMediaSession(sessionToken)

                showNotification()

                whenPlaying {
                    showNotification(true)
                }
            }
        }
    }

    /**
     * The notification is removed first, then player, item, coroutine and cached visuals are
     * released.
     */
    fun detachPlayback() {
        hideNotification()
        videoPlayer?.removeListener(this)
        videoPlayer = null
        contentItem = null
        job?.cancel()
        notificationLargeIcon = null
        notificationStyle = null
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        detachPlayback()
        super.onDestroy()
    }

    /**
     * Reposts with play or pause according to playWhenReady.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // 3: player is ready
        if (playbackState == 3) {
            showNotification(playWhenReady)
        }
    }

    /**
     * Unbinding also tears down playback, so the notification does not outlive the client.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        detachPlayback()
        return super.onUnbind(intent)
    }

    inner class LocalBinder : Binder() {
        fun getService(): PlaybackNotificationService = this@PlaybackNotificationService
    }
}
