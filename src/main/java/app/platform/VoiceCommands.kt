/*
 * Declares voice-command support: a nested factory builds an instance from the application and a
 * feature config, and the companion holds string constants for command names such as play or
 * rewind.
 */
package app.platform

import android.app.Application
import tv.accedo.one.core.model.config.GenericFeatureConfig

interface VoiceCommands {
    interface VoiceCommandsFactory {

        fun create(
            application: Application,
            voiceCommandConfig: GenericFeatureConfig,
        ): VoiceCommands
    }

    /**
     * seekDuration defaults to null, so commands without a seek amount can leave it out.
     */
    data class VoiceCommand(val command: String, val seekDuration: Long? = null) {
    }

    companion object {
        const val PAUSE = "pause"
        const val PLAY = "play"
        const val RESUME = "resume"
        const val STOP = "stop"
        const val NEXT = "next"
        const val PREVIOUS = "previous"
        const val FAST_FORWARD = "fastForward"
        const val REWIND = "rewind"
        const val START_OVER = "startOver"
        const val ADJUST_SEEK_POSITION = "adjustSeekPosition"
    }
}
