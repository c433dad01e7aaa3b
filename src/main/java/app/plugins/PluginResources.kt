package app.plugins

import android.content.Context

/**
 * Finds the string resource that holds a plugin's class name. The resource is named
 * "<type>_<key>" with every character other than a letter, digit or underscore turned into "_",
 * because resource names allow no others: type "analytics-v2" with key "com.google.analytics4"
 * gives "analytics_v2_com_google_analytics4".
 */
internal object PluginResources {

    /**
     * Returns the string resource id, or 0 when there is no such resource.
     */
    fun resourceId(context: Context, type: String, key: String): Int =
        context.resources.getIdentifier(
            "${type}_$key".replace(Regex("[^A-Za-z0-9_]"), "_"),
            "string",
            context.packageName
        )
}
