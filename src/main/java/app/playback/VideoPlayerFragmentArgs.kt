/*
 * Holds the video player's navigation arguments: a required video id and item type, and optional
 * ItemSearchParams. It converts them to and from Bundle and SavedStateHandle under the keys
 * "videoId", "itemType" and "itemSearchParams". The from- methods throw IllegalArgumentException
 * when a required key is missing or holds null. They yield null search params when that key is
 * absent, and throw UnsupportedOperationException if ItemSearchParams is neither Parcelable nor
 * Serializable.
 */
package app.playback

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import tv.accedo.one.core.model.ItemSearchParams

data class VideoPlayerFragmentArgs(
    val videoId: String,
    val itemType: String,
    val itemSearchParams: ItemSearchParams? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("videoId", this.videoId)
        result.putString("itemType", this.itemType)
        // Parcelable is checked first, so a class implementing both is stored as Parcelable. If it
        // implements neither, no search params entry is written. A null value is still stored
        // under the key, and fromBundle reads it back as null.
        if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
            result.putParcelable("itemSearchParams", this.itemSearchParams as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
            result.putSerializable("itemSearchParams", this.itemSearchParams as Serializable?)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["videoId"] = this.videoId
        result["itemType"] = this.itemType
        // This uses the same Parcelable-then-Serializable order as toBundle, so both containers
        // hold the value in the same form.
        if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
            result["itemSearchParams"] = this.itemSearchParams as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
            result["itemSearchParams"] = this.itemSearchParams as Serializable?
        }
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): VideoPlayerFragmentArgs {
            // Unparcelling the search params needs a class loader that can see the app's classes,
            // so it is set before any value is read.
            bundle.classLoader = VideoPlayerFragmentArgs::class.java.classLoader
            val __videoId : String?
            if (bundle.containsKey("videoId")) {
                // A key present with a null value gets a different message from a missing key,
                // though both throw IllegalArgumentException.
                __videoId = bundle.getString("videoId")
                if (__videoId == null) {
                    throw IllegalArgumentException("Argument \"videoId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"videoId\" is missing and does not have an android:defaultValue")
            }
            val __itemType : String?
            if (bundle.containsKey("itemType")) {
                __itemType = bundle.getString("itemType")
                if (__itemType == null) {
                    throw IllegalArgumentException("Argument \"itemType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"itemType\" is missing and does not have an android:defaultValue")
            }
            val __itemSearchParams : ItemSearchParams?
            if (bundle.containsKey("itemSearchParams")) {
                if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java) ||
                        Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
                    // The untyped, deprecated get is the reason for the DEPRECATION suppression. A
                    // stored value of another type fails this cast with ClassCastException.
                    __itemSearchParams = bundle.get("itemSearchParams") as ItemSearchParams?
                } else {
                    throw UnsupportedOperationException(ItemSearchParams::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __itemSearchParams = null
            }
            return VideoPlayerFragmentArgs(__videoId, __itemType, __itemSearchParams)
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                VideoPlayerFragmentArgs {
            val __videoId : String?
            if (savedStateHandle.contains("videoId")) {
                // The generic get takes its type from the declared String?, and the null check
                // below rejects an explicitly stored null.
                __videoId = savedStateHandle["videoId"]
                if (__videoId == null) {
                    throw IllegalArgumentException("Argument \"videoId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"videoId\" is missing and does not have an android:defaultValue")
            }
            val __itemType : String?
            if (savedStateHandle.contains("itemType")) {
                __itemType = savedStateHandle["itemType"]
                if (__itemType == null) {
                    throw IllegalArgumentException("Argument \"itemType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"itemType\" is missing and does not have an android:defaultValue")
            }
            val __itemSearchParams : ItemSearchParams?
            if (savedStateHandle.contains("itemSearchParams")) {
                if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java) ||
                        Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
                    // The value is returned as stored, with no conversion, so it must have been
                    // written as an ItemSearchParams or null.
                    __itemSearchParams = savedStateHandle["itemSearchParams"]
                } else {
                    throw UnsupportedOperationException(ItemSearchParams::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __itemSearchParams = null
            }
            return VideoPlayerFragmentArgs(__videoId, __itemType, __itemSearchParams)
        }
    }
}
