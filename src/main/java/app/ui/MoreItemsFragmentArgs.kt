/*
 * Carries the four navigation arguments of a more-items screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys title, internalId, applyPadding and
 * requestFirstFocus. Both writers store every field. Both readers require title and fill in the
 * other three, when absent, with the same defaults the constructor uses. A key that is present but
 * holds null makes the string readers throw IllegalArgumentException, and the handle reader does
 * the same for the booleans. Writing an instance and reading it back through the same container
 * gives an equal instance.
 */
package app.ui

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * These defaults must match the fallback branches in fromBundle and fromSavedStateHandle;
 * otherwise an omitted argument would differ depending on how the args were built.
 */
data class MoreItemsFragmentArgs(
    val title: String,
    val internalId: String = "",
    val applyPadding: Boolean = true,
    val requestFirstFocus: Boolean = false
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    @SuppressWarnings("unchecked")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Every field is written, defaults included, so a reader never has to fall back on a
        // bundle made here.
        result.putString("title", this.title)
        result.putString("internalId", this.internalId)
        result.putBoolean("applyPadding", this.applyPadding)
        result.putBoolean("requestFirstFocus", this.requestFirstFocus)
        return result
    }

    @SuppressWarnings("unchecked")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("title", this.title)
        result.set("internalId", this.internalId)
        result.set("applyPadding", this.applyPadding)
        result.set("requestFirstFocus", this.requestFirstFocus)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreItemsFragmentArgs {
            bundle.setClassLoader(MoreItemsFragmentArgs::class.java.classLoader)
            val __title : String?
            if (bundle.containsKey("title")) {
                // getString returns null both for a stored null and for a value of another type
                // under this key, so either case throws below.
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                // title has no default, so a container without it cannot be read at all.
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __internalId : String?
            if (bundle.containsKey("internalId")) {
                __internalId = bundle.getString("internalId")
                if (__internalId == null) {
                    throw IllegalArgumentException("Argument \"internalId\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing internalId becomes the empty string, matching the constructor default.
                __internalId = ""
            }
            val __applyPadding : Boolean
            if (bundle.containsKey("applyPadding")) {
                // getBoolean returns false for a stored null or a value of another type, so such
                // an entry reads as false rather than throwing.
                __applyPadding = bundle.getBoolean("applyPadding")
            } else {
                // A missing applyPadding defaults to true; a missing requestFirstFocus below
                // defaults to false.
                __applyPadding = true
            }
            val __requestFirstFocus : Boolean
            if (bundle.containsKey("requestFirstFocus")) {
                __requestFirstFocus = bundle.getBoolean("requestFirstFocus")
            } else {
                __requestFirstFocus = false
            }
            return MoreItemsFragmentArgs(__title, __internalId, __applyPadding, __requestFirstFocus)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MoreItemsFragmentArgs {
            val __title : String?
            if (savedStateHandle.contains("title")) {
                __title = savedStateHandle.get<String?>("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __internalId : String?
            if (savedStateHandle.contains("internalId")) {
                __internalId = savedStateHandle.get<String?>("internalId")
                if (__internalId == null) {
                    throw IllegalArgumentException("Argument \"internalId\" is marked as non-null but was passed a null value")
                }
            } else {
                __internalId = ""
            }
            val __applyPadding : Boolean?
            if (savedStateHandle.contains("applyPadding")) {
                // Unlike the Bundle reader, a stored null boolean throws here instead of reading
                // as false.
                __applyPadding = savedStateHandle.get<Boolean?>("applyPadding")
                        ?: throw IllegalArgumentException("Argument \"applyPadding\" of type boolean does not support null values")} else {
                __applyPadding = true
            }
            val __requestFirstFocus : Boolean?
            if (savedStateHandle.contains("requestFirstFocus")) {
                __requestFirstFocus = savedStateHandle.get<Boolean?>("requestFirstFocus")
                        ?: throw IllegalArgumentException("Argument \"requestFirstFocus\" of type boolean does not support null values")} else {
                __requestFirstFocus = false
            }
            return MoreItemsFragmentArgs(__title, __internalId, __applyPadding, __requestFirstFocus)
        }
    }
}
