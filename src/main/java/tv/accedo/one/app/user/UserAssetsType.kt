package tv.accedo.one.app.user

import java.io.Serializable

/**
 * The two lists of the user's assets that UserAssetsFragment shows: the favourites ("My list") and
 * the watch history. Serializable because it travels in the fragment's arguments.
 */
enum class UserAssetsType : Serializable {
    FAVORITES,
    WATCH_HISTORY
}
