/*
 * Carries the search screen's single query argument between destinations. It writes the argument
 * under the key "query" to a Bundle or SavedStateHandle and reads it back, with the empty string
 * as the default.
 */
package app.search

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val query: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("query", this.query)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["query"] = this.query
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel its contents.
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            val __query : String
            if (bundle.containsKey("query")) {
                // A missing key falls back to the default, but a key present with a null value is
                // rejected. For example, a bundle without query gives SearchFragmentArgs(""),
                // while one holding a null query throws IllegalArgumentException.
                __query = bundle.getString("query") ?: throw IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.")
            } else {
                __query = ""
            }
            return SearchFragmentArgs(__query)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SearchFragmentArgs {
            val __query : String?
            if (savedStateHandle.contains("query")) {
                // Same rules as fromBundle; contains tells a stored null apart from an absent key.
                __query = savedStateHandle["query"]
                if (__query == null) {
                    throw IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value")
                }
            } else {
                __query = ""
            }
            return SearchFragmentArgs(__query)
        }
    }
}
