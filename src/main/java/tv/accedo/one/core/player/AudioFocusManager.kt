/*
 * Requests audio focus for movie playback when the player reports state 3 with playWhenReady set,
 * and abandons it on state 4. The system's focus changes then control the player. A full or
 * transient loss pauses playback. A duckable loss drops the volume to 0.1. A gain restores full
 * volume and resumes only if playback was running at the last pause. wasPlaying is the state the
 * loss branch shares with the gain branch. Focus is only requested from onPlayerStateChanged, so
 * the instance must receive the player's state callbacks.
 */
package tv.accedo.one.core.player

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Class which manages the AudioFocus for the media playback. It pauses/resumes the playback based on the
 * currently holding AudioFocus, and sets the playback volume accordingly.
 */
@Deprecated("Currently, only in use in the old native player which will be removed in the future.")
class AudioFocusManager(
    val player: VideoPlayer,
) : VideoPlayer.PlayerListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Lazy, so the service is looked up from the player view's context on the first request or
     * abandon, not at construction.
     */
    private val audioManager by lazy {
        player.view.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Written only on a full or transient loss, so a player the user had paused stays paused when
     * focus returns.
     */
    private var wasPlaying = false

    /**
     * Built once with this class as the change listener; the same object is passed to both request
     * and abandon.
     */
    private val audioFocusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            AudioAttributesCompat.Builder()
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .build()
        )
        .setWillPauseWhenDucked(false)
        .setOnAudioFocusChangeListener(this)
        .build()

    override fun onAudioFocusChange(focusChange: Int) {
        Logger.debug("Audio focus change: $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                player.setMediaVolume(1.0f)
                // For example, if playback was running at a loss, it was paused, so a later gain
                // calls start; if it was already paused, it stays paused.
                if (wasPlaying && !player.isPlaying()) {
                    player.start()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Captured before pause(), which would otherwise make isPlaying report false.
                wasPlaying = player.isPlaying()
                if (player.isPlaying()) {
                    player.pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (player.isPlaying()) {
                    // Lowered only while playing; the gain branch sets it back to 1.0.
                    player.setMediaVolume(0.1f)
                }
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when {
            playbackState == 3 && playWhenReady -> {
                AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
            }
            playbackState == 4 -> {
                AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
            }
        }
    }
}
