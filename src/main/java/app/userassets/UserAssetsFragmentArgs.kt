/*
 * Converts the one required navigation argument, a UserAssetsType under the key "type", to and
 * from a Bundle and a SavedStateHandle. Each writer pairs with the reader that uses the same key.
 * Both readers throw IllegalArgumentException for a missing key and for a null value, with
 * different messages.
 */
package app.userassets

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import tv.accedo.one.app.user.UserAssetsType

/**
 * Navigation arguments of UserAssetsFragment: which list to show. The type is required.
 */
data class UserAssetsFragmentArgs(
    val type: UserAssetsType
) : NavArgs {
    /**
     * Parcelable is tested before Serializable, so a type that implements both is written as a
     * Parcelable. An enum that is not Parcelable reaches the Serializable branch, because enums
     * implement Serializable.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(UserAssetsType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UserAssetsType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        } else {
            throw UnsupportedOperationException(UserAssetsType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Stores the value object itself, with no Parcelable or Serializable check;
     * fromSavedStateHandle reads it back under the same key.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("type", this.type)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UserAssetsFragmentArgs {
            // The loader is set before reading so that the stored UserAssetsType can be rebuilt
            // with this app's classes.
            bundle.classLoader = UserAssetsFragmentArgs::class.java.classLoader
            val __type: UserAssetsType?
            if (bundle.containsKey("type")) {
                @Suppress("DEPRECATION")
                __type = bundle.get("type") as UserAssetsType?
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            return UserAssetsFragmentArgs(__type)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): UserAssetsFragmentArgs {
            val __type: UserAssetsType?
            if (savedStateHandle.contains("type")) {
                __type = savedStateHandle["type"]
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            return UserAssetsFragmentArgs(__type)
        }
    }
}
