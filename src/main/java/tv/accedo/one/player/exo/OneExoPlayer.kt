package tv.accedo.one.player.exo

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.w_2

import tv.accedo.one.core.plugins.interfaces.VideoPlayer

import u8.b_2

class OneExoPlayer(val state: OnePlayerState) {

    // Delegates everything to the given player and mirrors the calls that change playback into the player state
    fun wrapPlayer(player: ExoPlayer): ExoPlayer = object : ExoPlayer by player {
        override fun D0(playWhenReady: Boolean) {
            // The wrapped player is called before the state is written, so the state changes only
            // if that call returns without throwing.
            player.D0(playWhenReady)
            state.playWhenReady = playWhenReady
        }

        override fun h(volume: Float) {
            player.h(volume)
            state.volume = volume
        }

        override fun m1(windowIndex: Int, positionMs: Long) {
            player.m1(windowIndex, positionMs)
            // Both values are stored together, so the state keeps the most recent seek target.
            state.windowIndex = windowIndex
            state.positionMs = positionMs
        }
    }

    // Exposes a custom action to the media session and runs its callback when it is triggered
    fun createCustomActionProvider(customAction: VideoPlayer.CustomAction): b_2.e_2 = object : b_2.e_2 {
        override fun a(player: w_2, action: String, extras: Bundle?) {
            // The action string and extras are ignored, so the callback runs for any action routed
            // to this provider.
            customAction.callbackAction.invoke()
        }

        override fun b(player: w_2): PlaybackStateCompat.CustomAction {
            return PlaybackStateCompat.CustomAction.Builder(customAction.actionString, customAction.nameText, customAction.iconResId).build()
        }
    }
}
