/*
 * Gathers a video player's state into a binding context of "player", "ad" and "playbackInfo"
 * dictionaries, with ad settings taken from the S3 config, and slides the player view out of sight
 * or back when pausing or resuming. A null player yields an empty context and no-op pause and
 * resume.
 */
package app.extensions

import android.content.Context
import android.media.AudioManager
import android.view.View
import databinding.condition.BindingDictionaryFactory.createBindingContext
import databinding.condition.BindingDictionaryFactory.createDictionary
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

fun VideoPlayer?.buildPlayerAnalytics(s3Config: S3Config): BindingContext =
    if (this != null) {
        val audioManager = (view.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        // Music-stream volume as a percentage of its maximum; a zero maximum gives 0 rather than a
        // division by zero, and 7 of 15 gives 46.67, stored as 46.
        val volume: Number = if (max == 0f) 0 else (current / max * 100)
        val size = this.size
        // The ad provider is the key of the first enabled configured ad, else the first built-in
        // ad's name, else null; hasAds also counts ads listed in playbackInfo.
        createBindingContext(
            createDictionary(
                "player",
                mapOf(
                    "fullscreen" to !this.view.isViewInPictureInPictureMode(),
                    "width" to size.width,
                    "height" to size.height,
                    "frameRate" to try {
                        // A throwing getter here, or for bitrate and averageBitrate below, is
                        // reported as "0" instead of aborting the whole context.
                        frameRate.toString()
                    } catch (e: Exception) {
                        "0"
                    },
                    "bitrate" to try {
                        bitrate.toString()
                    } catch (e: Exception) {
                        "0"
                    },
                    "averageBitrate" to try {
                        averageBitrate.toString()
                    } catch (e: Exception) {
                        "0"
                    },
                    "position" to currentPosition / 1000,
                    "quality" to (this.videoStream?.resolution?.name ?: ""),
                    "vendorName" to this.name,
                    "vendorVersion" to this.version,
                    "volume" to volume.toInt(),
                    "streamUrl" to (this.videoStream?.url ?: ""),
                    "duration" to duration / 1000,
                    "hasAds" to ((playbackInfo?.advertisements?.isNotEmpty() == true) || builtInVideoAds.isNotEmpty() || s3Config.features.videoAds.firstOrNull { ad -> ad.enabled } != null)
                )
            ),
            createDictionary("ad", mapOf(
                "provider" to (s3Config.features.videoAds.firstOrNull { ad -> ad.enabled }?.key
                ?:  builtInVideoAds.firstOrNull()?.name)
            )),
            createDictionary("playbackInfo", this.playbackInfo)
        )
    } else createBindingContext()

fun VideoPlayer?.pauseAndHide() {
    // On a player that is also a View, shifting it right by its measured width moves it off its
    // laid-out spot; resumeAndShow resets the offset before starting playback.
    this?.pause()
    (this as? View)?.let { it.translationX = it.measuredWidth.toFloat() }
}

fun VideoPlayer?.resumeAndShow() {
    (this as? View)?.let { it.translationX = 0f }
    this?.start()
}
