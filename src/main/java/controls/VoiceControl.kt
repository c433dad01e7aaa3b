package controls

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.platform.VoiceCommands

/**
 * The app-wide stream of voice commands. A voice-commands plug-in (app.platform.VoiceCommands)
 * posts each recognised command here; the player controls observe it while attached.
 */
object VoiceControl {
    private val commands = MutableLiveData<VoiceCommands.VoiceCommand?>()

    /**
     * The commands as they arrive; observers see only commands posted while they observe. Each
     * command is followed by null, so an observer that comes later gets null and not a stale command.
     */
    @JvmStatic
    fun getInstance(): LiveData<VoiceCommands.VoiceCommand?> = commands

    /** Posts [command] to the observers; safe from any thread. */
    @JvmStatic
    fun post(command: VoiceCommands.VoiceCommand) {
        Handler(Looper.getMainLooper()).post {
            commands.value = command
            commands.value = null
        }
    }
}
