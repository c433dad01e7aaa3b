/*
 * Holds two optional navigation arguments, channelId and scheduleId, and copies them into and out
 * of a Bundle or a SavedStateHandle under the same two keys. Both default to null, and a key that
 * is absent on reading also yields null, so writing and then reading returns the same pair of
 * values.
 */
package app.epg

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class EpgDetailsFragmentArgs(
    val channelId: String? = null,
    val scheduleId: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("channelId", this.channelId)
        result.putString("scheduleId", this.scheduleId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("channelId", this.channelId)
        result.set("scheduleId", this.scheduleId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EpgDetailsFragmentArgs {
            // Sets the class loader on the bundle before any values are read from it.
            bundle.classLoader = EpgDetailsFragmentArgs::class.java.classLoader
            val __channelId : String?
            if (bundle.containsKey("channelId")) {
                __channelId = bundle.getString("channelId")
            } else {
                __channelId = null
            }
            val __scheduleId : String?
            if (bundle.containsKey("scheduleId")) {
                __scheduleId = bundle.getString("scheduleId")
            } else {
                __scheduleId = null
            }
            return EpgDetailsFragmentArgs(__channelId, __scheduleId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EpgDetailsFragmentArgs {
            val __channelId : String?
            if (savedStateHandle.contains("channelId")) {
                __channelId = savedStateHandle["channelId"]
            } else {
                __channelId = null
            }
            val __scheduleId : String?
            if (savedStateHandle.contains("scheduleId")) {
                __scheduleId = savedStateHandle["scheduleId"]
            } else {
                __scheduleId = null
            }
            return EpgDetailsFragmentArgs(__channelId, __scheduleId)
        }
    }
}
