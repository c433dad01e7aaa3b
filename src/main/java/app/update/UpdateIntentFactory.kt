package app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.extensions.isAmazonManufacturer

/**
 * Builds the intents that open this app's page in the app store, for the forced update. The
 * caller starts the first that resolves (startAnyActivity): the store app first, then its web
 * page.
 */
object UpdateIntentFactory {

    fun createUpdateIntent(context: Context): Array<Intent> {
        val packageName = context.packageName
        val uris = if (context.isAmazonManufacturer()) {
            listOf(
                "amzn://apps/android?p=$packageName",
                "https://www.amazon.com/gp/mas/dl/android?p=$packageName"
            )
        } else {
            listOf(
                "market://details?id=$packageName",
                "https://play.google.com/store/apps/details?id=$packageName"
            )
        }
        return uris.map { uri ->
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.toTypedArray()
    }
}
