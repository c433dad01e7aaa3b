package app.di2

import android.content.Intent

/**
 * Builds the plain intents the app sends to other apps.
 */
object IntentFactory {

    /** An ACTION_SEND intent carrying [text] as plain text (used for sharing links). */
    fun textIntent(text: String): Intent =
        Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
}
