/*
 * Holds the registration screen's arguments and converts them to and from a Bundle or a
 * SavedStateHandle under the keys comingFrom, itemId and entitlementTags. The writers store every
 * field, including nulls. The readers use an empty comingFrom and null for the others when a key
 * is missing, and they reject a comingFrom key that is present but null.
 */
package app.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Because entitlementTags is an Array, the data class's equals and hashCode compare it by
 * reference. Two args with the same tags in separate arrays are therefore not equal.
 */
data class RegistrationFragmentArgs(
  val comingFrom: String = "",
  val itemId: String? = null,
  val entitlementTags: Array<String>? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("comingFrom", this.comingFrom)
    result.putString("itemId", this.itemId)
    // A null array is written under its key as well, so fromBundle finds the key and reads null.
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
    fun fromBundle(bundle: Bundle): RegistrationFragmentArgs {
      bundle.setClassLoader(RegistrationFragmentArgs::class.java.getClassLoader())
      val __comingFrom : String
      // With no key, comingFrom is empty. A key that holds null throws an
      // IllegalArgumentException, so passing putString("comingFrom", null) fails here.
      if (bundle.containsKey("comingFrom")) {
        var __comingFrom1 : String? = bundle.getString("comingFrom")
        if (__comingFrom1 == null) {
          throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value.")
        } else {
          __comingFrom = __comingFrom1
        }
      } else {
        __comingFrom = ""
      }
      val __itemId : String?
      if (bundle.containsKey("itemId")) {
        __itemId = bundle.getString("itemId")
      } else {
        __itemId = null
      }
      val __entitlementTags : Array<String>?
      if (bundle.containsKey("entitlementTags")) {
        __entitlementTags = bundle.getStringArray("entitlementTags")
      } else {
        __entitlementTags = null
      }
      return RegistrationFragmentArgs(__comingFrom, __itemId, __entitlementTags)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegistrationFragmentArgs {
      val __comingFrom : String
      if (savedStateHandle.contains("comingFrom")) {
        // Reads the value back from the handle. As in fromBundle, a stored null throws while an
        // absent key falls back to the empty default.
        var __comingFrom1 : String? = savedStateHandle.get("comingFrom")
        if (__comingFrom1 == null) {
          throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value")
        } else {
          __comingFrom = __comingFrom1
        }
      } else {
        __comingFrom = ""
      }
      val __itemId : String?
      if (savedStateHandle.contains("itemId")) {
        __itemId = savedStateHandle.get("itemId")
      } else {
        __itemId = null
      }
      val __entitlementTags : Array<String>?
      if (savedStateHandle.contains("entitlementTags")) {
        __entitlementTags = savedStateHandle.get("entitlementTags")
      } else {
        __entitlementTags = null
      }
      // The argument order must match the constructor: comingFrom, itemId, entitlementTags.
      return RegistrationFragmentArgs(__comingFrom, __itemId, __entitlementTags)
    }
  }
}
