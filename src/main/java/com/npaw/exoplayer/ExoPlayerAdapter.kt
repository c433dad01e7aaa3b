/*
 * Passes ExoPlayer playback errors to handlePlayerError after the superclass has handled them,
 * reduced to the cause's class name, the numeric code as text and the code name.
 */
package com.npaw.exoplayer

import android.content.Context

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException

open class ExoPlayerAdapter(context: Context?, player: ExoPlayer?) : CommonExoPlayerAdapter(context, player) {

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // Null when the exception has no cause.
        val causeClassName = error.cause?.javaClass?.name
        val errorCode = error.errorCode.toString()
        val errorCodeName = error.errorCodeName
        handlePlayerError(causeClassName, errorCode, errorCodeName, error)
    }
}
