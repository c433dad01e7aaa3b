/*
 * Holds the required providerId argument for the login web view screen and writes it to or reads
 * it from a Bundle or a SavedStateHandle, always under the key "providerId". Reading throws
 * IllegalArgumentException if the key is absent or its value is null, so every instance built that
 * way has a non-null id.
 */
package app.tve.login

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TveIntegratedLoginWebViewFragmentArgs(
  val providerId: String
) : NavArgs {

  fun toBundle(): Bundle {
      val result = Bundle()
      result.putString("providerId", this.providerId)
      return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
      val result = SavedStateHandle()
      result.set("providerId", this.providerId)
      return result
  }

  companion object {
      @JvmStatic
      fun fromBundle(bundle: Bundle): TveIntegratedLoginWebViewFragmentArgs {
          // Assigns this class's loader to the bundle before the argument is unpacked.
          bundle.classLoader = TveIntegratedLoginWebViewFragmentArgs::class.java.classLoader
          val __providerId : String?
          if (bundle.containsKey("providerId")) {
              __providerId = bundle.getString("providerId")
              if (__providerId == null) {
                  throw IllegalArgumentException("Argument \"providerId\" is marked as non-null but was passed a null value.")
              }
          } else {
              throw IllegalArgumentException("Required argument \"providerId\" is missing and does not have an android:defaultValue")
          }
          return TveIntegratedLoginWebViewFragmentArgs(__providerId)
      }


      @JvmStatic
      fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
          TveIntegratedLoginWebViewFragmentArgs {
          val __providerId : String?
          if (savedStateHandle.contains("providerId")) {
              __providerId = savedStateHandle["providerId"]
              if (__providerId == null) {
                  throw
                      IllegalArgumentException("Argument \"providerId\" is marked as non-null but was passed a null value")
              }
          } else {
              throw IllegalArgumentException("Required argument \"providerId\" is missing and"
              + " does not have an android:defaultValue")
          }
          // Reached only after a non-null value was found, so the smart cast to String holds.
          return TveIntegratedLoginWebViewFragmentArgs(__providerId)
      }

  }
}
