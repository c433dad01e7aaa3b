/*
 * Holds a single "mode" navigation argument that defaults to "DISPLAY". It converts the argument
 * to and from both a Bundle and a SavedStateHandle under the same "mode" key, so either form
 * restores the same value.
 */
package app.dalveno

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OneLegalDialogFragmentArgs(
    val mode: String = "DISPLAY"
) : NavArgs {

    fun toBundle(): Bundle {

        return Bundle().apply {

            putString("mode", mode)
        }
    }

    fun toSavedStateHandle(): SavedStateHandle {

        return SavedStateHandle().also { handle ->

            handle["mode"] = mode
        }
    }

    companion object {

        @JvmStatic

        fun fromBundle(bundle: Bundle): OneLegalDialogFragmentArgs {

            bundle.classLoader = OneLegalDialogFragmentArgs::class.java.classLoader

            // If the key is absent, the default "DISPLAY" is used. If the key is present but holds
            // null, an IllegalArgumentException is thrown instead of falling back.
            val mode = if (bundle.containsKey("mode")) {

                bundle.getString("mode") ?: throw IllegalArgumentException(
                    "Argument \"mode\" is marked as non-null but was passed a null value."
                )

            } else "DISPLAY"

            return OneLegalDialogFragmentArgs(mode)
        }

        @JvmStatic

        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OneLegalDialogFragmentArgs {

            // Applies the same rules as fromBundle: a missing key gives "DISPLAY", and a key that
            // holds null throws.
            val mode = if (savedStateHandle.contains("mode")) {

                savedStateHandle.get<String>("mode") ?: throw IllegalArgumentException(
                    "Argument \"mode\" is marked as non-null but was passed a null value"
                )

            } else "DISPLAY"

            return OneLegalDialogFragmentArgs(mode)
        }
    }
}
