/*
 * Holds the second-screen login arguments and converts them to and from a Bundle or a
 * SavedStateHandle. Both factories follow the same rules: a missing comingFrom becomes "", a
 * comingFrom that is present but null throws IllegalArgumentException, and a missing itemId or
 * entitlementTags becomes null. toBundle and toSavedStateHandle write all three keys, so passing
 * their output back through the matching factory gives equal values.
 */
package app.login.secondscreen

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class SecondScreenLoginFragmentArgs(
  val comingFrom: String = "",
  val itemId: String? = null,
  val entitlementTags: Array<String>? = null
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("comingFrom", this.comingFrom)
    result.putString("itemId", this.itemId)
    result.putStringArray("entitlementTags", this.entitlementTags)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("comingFrom", this.comingFrom)
    result.set("itemId", this.itemId)
    result.set("entitlementTags", this.entitlementTags)
    return result
  }

  /**
   * Uses contentToString so the tags print as their elements rather than an array reference, and a
   * null array prints as "null".
   */
  override fun toString(): String = buildString {
    append("SecondScreenLoginFragmentArgs(")
    append("comingFrom=")
    append(comingFrom)
    append(",")
    append(" ")
    append("itemId=")
    append(itemId)
    append(",")
    append(" ")
    append("entitlementTags=")
    append(entitlementTags.contentToString())
    append(")")
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SecondScreenLoginFragmentArgs {
      // Sets the class loader before any value is read, so parcelled contents are resolved with
      // this class's loader.
      bundle.classLoader = SecondScreenLoginFragmentArgs::class.java.getClassLoader()
      val __comingFrom : String
      // An absent key falls back to the default. A key that is present but mapped to null is an
      // error, because comingFrom is non-null.
      if (bundle.containsKey("comingFrom")) {
        val comingFrom : String? = bundle.getString("comingFrom")
        if (comingFrom == null) {
          throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value.")
        } else {
          __comingFrom = comingFrom
        }
      } else {
        __comingFrom = ""
      }
      val __itemId : String? = if (bundle.containsKey("itemId")) {
        bundle.getString("itemId")
      } else {
        null
      }
      val __entitlementTags : Array<String>? = if (bundle.containsKey("entitlementTags")) {
        bundle.getStringArray("entitlementTags")
      } else {
        null
      }
      return SecondScreenLoginFragmentArgs(__comingFrom, __itemId, __entitlementTags)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SecondScreenLoginFragmentArgs {
      val __comingFrom : String
      if (savedStateHandle.contains("comingFrom")) {
        val comingFrom : String? = savedStateHandle["comingFrom"]
        if (comingFrom == null) {
          throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value")
        } else {
          __comingFrom = comingFrom
        }
      } else {
        __comingFrom = ""
      }
      // For the nullable arguments, an absent key and a key mapped to null both give null.
      val __itemId : String? = if (savedStateHandle.contains("itemId")) {
        savedStateHandle["itemId"]
      } else {
        null
      }
      val __entitlementTags : Array<String>? = if (savedStateHandle.contains("entitlementTags")) {
        savedStateHandle["entitlementTags"]
      } else {
        null
      }
      return SecondScreenLoginFragmentArgs(__comingFrom, __itemId, __entitlementTags)
    }
  }
}
