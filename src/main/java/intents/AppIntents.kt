package intents

import android.content.Context
import android.content.Intent
import tv.accedo.one.app.bootstrap.BootstrapActivity

/**
 * Intents that start the app itself.
 */
object AppIntents {

    /**
     * Starts the launcher activity in a fresh task (the old task is cleared), as used to restart
     * the app after the language changed.
     */
    fun createLaunchIntent(context: Context): Intent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(context, BootstrapActivity::class.java)
        return Intent.makeRestartActivityTask(launchIntent.component)
    }
}
