/*
 * Carries the three login screen arguments and converts them to and from a Bundle or a
 * SavedStateHandle. Both writers store every key, even null ones, under the same keys that the two
 * companion readers look up, so a round trip returns the same values. A missing comingFrom becomes
 * an empty string.
 */
package login.navigation

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginFragmentArgs(
    val comingFrom: String = "",
    val itemId: String? = null,
    val entitlementTags: Array<String>? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("comingFrom", this.comingFrom)
        result.putString("itemId", this.itemId)
        result.putStringArray("entitlementTags", this.entitlementTags)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("comingFrom", this.comingFrom)
        result.set("itemId", this.itemId)
        result.set("entitlementTags", this.entitlementTags)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginFragmentArgs {
            // Sets the class loader before any get call, so values are unmarshalled with the
            // loader that loaded this class.
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            val comingFrom: String
            // A comingFrom key that is present but null throws instead of falling back to a
            // default. An empty Bundle yields comingFrom "" with itemId and entitlementTags both
            // null.
            if (bundle.containsKey("comingFrom")) {
                comingFrom = bundle.getString("comingFrom")
                    ?: throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value.")
            } else {
                comingFrom = ""
            }
            return LoginFragmentArgs(
                comingFrom,
                (if (bundle.containsKey("itemId")) bundle.getString("itemId") else null),
                (if (bundle.containsKey("entitlementTags")) bundle.getStringArray("entitlementTags") else null),
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginFragmentArgs {
            val comingFrom: String
            // Follows the same rule as fromBundle: a stored null comingFrom throws, and an absent
            // key gives "".
            if (savedStateHandle.contains("comingFrom")) {
                comingFrom = savedStateHandle.get<String>("comingFrom")
                    ?: throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value")
            } else {
                comingFrom = ""
            }
            return LoginFragmentArgs(
                comingFrom,
                (if (savedStateHandle.contains("itemId")) savedStateHandle.get<String>("itemId") else null),
                (if (savedStateHandle.contains("entitlementTags")) savedStateHandle.get<Array<String>>("entitlementTags") else null),
            )
        }
    }
}
