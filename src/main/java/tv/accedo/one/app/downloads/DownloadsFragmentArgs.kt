package tv.accedo.one.app.downloads

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of DownloadsFragment. Without an id the screen lists every download; with the id
 * of a tv show it lists that show's downloaded episodes, and [title] is the screen title.
 */
data class DownloadsFragmentArgs(
    val id: String? = null,
    val title: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("title", this.title)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("id", this.id)
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadsFragmentArgs {
            bundle.classLoader = DownloadsFragmentArgs::class.java.classLoader
            val __id: String? = if (bundle.containsKey("id")) bundle.getString("id") else null
            val __title: String? = if (bundle.containsKey("title")) bundle.getString("title") else null
            return DownloadsFragmentArgs(__id, __title)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DownloadsFragmentArgs {
            val __id: String? = if (savedStateHandle.contains("id")) savedStateHandle["id"] else null
            val __title: String? = if (savedStateHandle.contains("title")) savedStateHandle["title"] else null
            return DownloadsFragmentArgs(__id, __title)
        }
    }
}
