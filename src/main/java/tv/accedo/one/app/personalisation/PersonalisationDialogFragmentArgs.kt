/*
 * Carries the dialog's single navigation argument, mode, and converts it to and from a Bundle or a
 * SavedStateHandle under the key "mode". When the key is absent, both readers fall back to
 * STANDALONE, which is also the constructor default.
 */
package tv.accedo.one.app.personalisation

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class PersonalisationDialogFragmentArgs(
    val mode: PersonalisationDialogFragment.UiMode = PersonalisationDialogFragment.UiMode.STANDALONE
) : NavArgs {
    /**
     * The type checks run at runtime on UiMode's class. The value is stored as Parcelable if
     * UiMode implements it, otherwise as Serializable. If UiMode is neither, the Bundle comes back
     * without "mode".
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
            result.putParcelable("mode", this.mode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
            result.putSerializable("mode", this.mode as Serializable)
        }

        return result
    }

    /**
     * This uses the same Parcelable-then-Serializable choice as toBundle, but stores into a new
     * SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
            result.set("mode", this.mode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
            result.set("mode", this.mode as Serializable)
        }

        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonalisationDialogFragmentArgs {
            // The class loader is set before reading so that a parcelled UiMode can be rebuilt
            // from the Bundle.
            bundle.setClassLoader(PersonalisationDialogFragmentArgs::class.java.classLoader)
            val mode = if (bundle.containsKey("mode")) {
                if (Parcelable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java) || Serializable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
                    // A key that is present but holds null throws IllegalArgumentException rather
                    // than falling back to the default.
                    bundle.get("mode") as PersonalisationDialogFragment.UiMode? ?: throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
                } else {
                    // This branch is reached only when UiMode is neither Parcelable nor
                    // Serializable.
                    throw UnsupportedOperationException(PersonalisationDialogFragment.UiMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                PersonalisationDialogFragment.UiMode.STANDALONE
            }

            return PersonalisationDialogFragmentArgs(mode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PersonalisationDialogFragmentArgs {
            val mode = if (savedStateHandle.contains("mode")) {
                if (Parcelable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java) || Serializable::class.java.isAssignableFrom(PersonalisationDialogFragment.UiMode::class.java)) {
                    // A stored null throws here as well. The STANDALONE default applies only when
                    // the key is missing.
                    savedStateHandle.get<PersonalisationDialogFragment.UiMode>("mode") ?: throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value")
                } else {
                    throw UnsupportedOperationException(PersonalisationDialogFragment.UiMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                PersonalisationDialogFragment.UiMode.STANDALONE
            }

            return PersonalisationDialogFragmentArgs(mode)
        }
    }
}
