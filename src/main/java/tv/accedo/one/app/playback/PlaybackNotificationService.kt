package tv.accedo.one.app.playback

import a1.a2_2
import a1.l4_2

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

import extensions.dpToPx
import extensions.getDrawableResourceId
import extensions.isTelevision
import extensions.resolveColor
import extensions.toResourceName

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
import tv.accedo.one.core.plugins.interfaces.VideoPlayer.MediaSessionAction

class PlaybackNotificationService : Service(), VideoPlayer.Listener {

    companion object {

        private const val FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK = 2

        private const val PLAYBACK_NOTIFICATION_CHANNEL_ID = "com.example.player.MEDIA_PLAYBACK"
        private const val PLAYBACK_NOTIFICATION_ID = 1000

        private const val REQUEST_CODE_NOTIFICATION = 1000
        private const val REQUEST_CODE_BACK_TO_PLAYBACK = 1001

        fun Context.bindPlaybackService(connection: ServiceConnection): Boolean =
            bindService(
                Intent(
                    this,
                    PlaybackNotificationService::class.java
                ), connection, Context.BIND_AUTO_CREATE
            )

        /**
         * Unbinding a connection that is not bound throws IllegalArgumentException. Catching it
         * lets callers unbind without tracking state.
         */
        fun Context.unbindPlaybackService(connection: ServiceConnection) {
            try {
                unbindService(connection)
            } catch (error: Exception) {
                nr.b_2.a.z(error, "Exception when unbinding notification service.")
            }
        }
    }

    private val binder = LocalBinder()
    private var contentItem: ContentItem? = null
    private var job: Job? = null
    var notificationStyle: b4.a_2.e_2? = null
    var videoPlayer: VideoPlayer? = null

    private val actionPlay: a2_2.b_2 by lazy {
        getPlaybackAction(
            application,
            "play",
            R.string.cast_play,
            "com.example.player.ACTION_PLAY"
        )
    }

    private val actionPause: a2_2.b_2 by lazy {
        getPlaybackAction(
            application,
            "pause",
            R.string.cast_pause,
            "com.example.player.ACTION_PAUSE"
        )
    }

    private val actionRewind: a2_2.b_2 by lazy {
        getPlaybackAction(
            application,
            "arrow_counterclockwise_10",
            R.string.cast_rewind_10,
            "com.example.player.ACTION_REWIND"
        )
    }

    private val actionFastForward: a2_2.b_2 by lazy {
        getPlaybackAction(
            application,
            "arrow_clockwise_10",
            R.string.cast_forward_10,
            "com.example.player.ACTION_FAST_FORWARD"
        )
    }

    /**
     * The target is the current position minus 10 * 1000 ms, e.g. 25 000 becomes 15 000. The
     * forward action below adds the same 10 000 ms.
     */
    private val mediaSessionActionRewind: MediaSessionAction by lazy {
        getMediaSessionAction(
            application,
            "arrow_counterclockwise_10",
            R.string.cast_rewind_10,
            "com.example.player.ACTION_REWIND"
        ) { videoPlayer?.let { it.seekTo(it.currentPosition - 10 * 1000) } }
    }

    private val mediaSessionActionFastForward: MediaSessionAction by lazy {
        getMediaSessionAction(
            application,
            "arrow_clockwise_10",
            R.string.cast_forward_10,
            "com.example.player.ACTION_FAST_FORWARD"
        ) { videoPlayer?.let { it.seekTo(it.currentPosition + 10 * 1000) } }
    }

    /**
     * 256 dp converted to pixels. The bitmap is requested at that size in both dimensions.
     */
    private val notificationLargeIconSize: Int by lazy {
        dpToPx(application, 256)
    }

    private val notificationManager: l4_2 by lazy {
        l4_2.p(application)
    }

    /**
     * The channel is silent: no lights, vibration, sound or badge, and it is public on the lock
     * screen. setAllowBubbles exists only from API 29.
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
     * This is created once and reused, so every showNotification call changes the same instance.
     * On O and above the channel is registered on first use.
     */
    private val notificationBuilder by lazy {
        @Suppress("ktlint:max-line-length")
        a2_2.g_2(application, PLAYBACK_NOTIFICATION_CHANNEL_ID).apply {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.f(notificationChannelProducer())
            }
            X(1)
            k0(Notification.PRIORITY_HIGH)
            G("transport")
            G0(Notification.VISIBILITY_PUBLIC)
            C(false)
            t0(R.drawable.notification_icon)
            i0(true)
            K(true)
            J(resolveColor(this@PlaybackNotificationService, R.color.pageBackground))
        }
    }

    private var notificationContentTitle: String = ""
    private var notificationContentText: String = ""
    private var notificationContentDescription: String = ""
    private var notificationLargeIcon: Bitmap? = null
    private var notificationContentIntent: PendingIntent? = null

    /**
     * Every action uses PLAYBACK_NOTIFICATION_ID as the request code, so only the action string
     * tells their pending intents apart.
     */
    private fun getPlaybackAction(
        context: Context,
        iconName: String,
        @StringRes titleResId: Int,
        action: String
    ): a2_2.b_2 = a2_2.b_2.a_2(
        IconCompat.createWithResource(
            context,
            getDrawableResourceId(context, iconName.toResourceName())
        ),
        context.getString(titleResId),
        PlaybackActionHelper.createPendingIntent(
            context,
            PLAYBACK_NOTIFICATION_ID,
            action
        )
    ).c()

    private fun getMediaSessionAction(
        context: Context,
        iconName: String,
        @StringRes titleResId: Int,
        action: String,
        onAction: () -> Unit
    ): MediaSessionAction = MediaSessionAction(
        action,
        context.getString(titleResId),
        getDrawableResourceId(context, iconName.toResourceName())
    ) { onAction() }

    private suspend fun MediaSessionCompat.whenPlaying(callback: () -> Unit) {
        // This polls every 100 ms with no timeout. It ends only when the session reports
        // STATE_PLAYING or the job is cancelled, for example by detachPlayback.
        while (this.controller?.playbackState?.state != PlaybackStateCompat.STATE_PLAYING) {
            delay(100)
        }

        callback()
    }

    private suspend fun VideoPlayer.whenMediaSessionReady(
        callback: suspend MediaSessionCompat.() -> Unit
    ) {
        while (mediaSession == null) {
            delay(100)
        }

        // mediaSession is read again after the loop, so the elvis return covers it turning null
        // between the check and the call.
        callback(mediaSession ?: return)
    }

    private suspend fun fetchLargeIcon(contentItem: ContentItem): Bitmap? =
        withContext(Dispatchers.IO) {
            nr.b_2.a.k("Fetching large icon...")
            // The image falls back from still to poster to thumbnail. If all are null, there is no
            // large icon.
            val imageUrl = contentItem.run {
                imageStill ?: imagePoster ?: imageThumbnail
            } ?: return@withContext null

            // Any non-String image value gives no icon instead of a load attempt.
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
     * Passing true also removes the notification, not just the foreground state.
     */
    private fun hideNotification() {
        @Suppress("DEPRECATION")
        stopForeground(true)
    }

    private fun isBackgroundRestrictedApp(context: Context): Boolean {
        return if (SDK_INT >= Build.VERSION_CODES.P) {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.isBackgroundRestricted ?: false
        } else {
            false
        }
    }

    private fun VideoPlayer.isInForeground(): Boolean {
        return view.findViewTreeLifecycleOwner()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
            ?: false
    }

    /**
     * When no player is attached, live defaults to false. The middle action is pause while live
     * and play otherwise.
     */
    fun showNotification(live: Boolean = videoPlayer?.isPlaying ?: false) {
        notificationBuilder
            .i()
            .b(actionRewind)
            .b(if (live) actionPause else actionPlay)
            .b(actionFastForward)

        notificationBuilder
            .P(notificationContentTitle)
            .O(notificationContentText)
            .A0(notificationContentDescription)
            .c0(notificationLargeIcon)
            .z0(notificationStyle)
            .N(notificationContentIntent)

        // Foreground is used when the player's view is at least RESUMED or the app is not
        // background-restricted. Otherwise the notification is only posted and the service is not
        // promoted.
        if (videoPlayer?.isInForeground() == true || !isBackgroundRestrictedApp(this)) {
            startForegroundCompat(
                service = this,
                id = PLAYBACK_NOTIFICATION_ID,
                notification = notificationBuilder.h(),
                foregroundServiceType = FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            notificationManager.C(PLAYBACK_NOTIFICATION_ID, notificationBuilder.h())
        }
    }

    private fun startForegroundCompat(
        service: Service,
        id: Int,
        notification: Notification,
        foregroundServiceType: Int
    ) {
        // The three-argument startForeground with a service type exists only from Q.
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, foregroundServiceType)
        } else {
            @Suppress("DEPRECATION")
            service.startForeground(id, notification)
        }
    }

    fun attachPlayback(
        videoPlayer: VideoPlayer,
        contentItem: ContentItem
    ) {
        // notificationService is not available on TV
        if (application.isTelevision()) {
            nr.b_2.a.k("Notification service is not available on TV. Skipping to attach the playback.")
            stopSelf()
            return
        }

        this.contentItem = contentItem
        this.videoPlayer = videoPlayer
        videoPlayer.addListener(this)

        this.videoPlayer?.setMediaSessionCustomActions(
            listOf(
                mediaSessionActionRewind,
                mediaSessionActionFastForward
            )
        )

        val context = ThemeBindings.createBindingContext(contentItem)
        notificationContentTitle = context.renderTemplate(
            "{{item.tvShow.title | default: item.title}}"
        )

        notificationContentText = context.renderTemplate(
            "{% if item.subtype == 'TV_SHOW_EPISODE' %}S{{item.tvShowSeason.season.number}}:E{{item.episode.number}} {{item.title}}{% else %}{% endif %}"
        )

        notificationContentDescription = context.renderTemplate(
            "{{ item.description }}"
        )

        notificationStyle = b4.a_2.e_2()
            .I(0, 1, 2)
            .J(false)

        // FLAG_CANCEL_CURRENT replaces any earlier intent under this request code, so the newest
        // item's id and type are used. REORDER_TO_FRONT brings an existing player activity
        // forward.
        notificationContentIntent = PendingIntent.getActivity(
            this,
            REQUEST_CODE_BACK_TO_PLAYBACK,
            VideoPlayerActivity.createIntent(
                this, contentItem.id, contentItem.type
            ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            if (SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists from API 23, so it is only added on M and above.
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        )

        // The first show uses text only, so the notification appears at once. It is shown again
        // after the icon loads, after the session token is set, and once playback is playing.
        showNotification()

        // Cancelling the previous job first stops an earlier item's icon fetch or wait loop from
        // running showNotification after a new attach.
        job?.cancel()
        // This runs on Main because it writes the notification fields and rebuilds the
        // notification that the listener callbacks also touch.
        job = GlobalScope.launch(Dispatchers.Main) {
            notificationLargeIcon = fetchLargeIcon(contentItem)

            showNotification()

            videoPlayer.whenMediaSessionReady {
                notificationStyle?.H(sessionToken)

                showNotification()

                whenPlaying {
                    showNotification(true)
                }
            }
        }
    }

    /**
     * This is called from both onUnbind and onDestroy, so it must tolerate a second run with the
     * fields already null.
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

    /**
     * The binder is local, so clients in the same process get this service instance directly.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        detachPlayback()
        super.onDestroy()
    }

    /**
     * Only the ready state refreshes the notification. playWhenReady picks the play or pause
     * action.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // 3: player is ready
        if (playbackState == 3) {
            showNotification(playWhenReady)
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        detachPlayback()
        return super.onUnbind(intent)
    }

    inner class LocalBinder : Binder() {
        fun getService(): PlaybackNotificationService = this@PlaybackNotificationService
    }
}
