package app.bundles

import android.os.Bundle

/**
 * Default extras for the message dialogs (ErrorDialogs). A new Bundle each call, so a caller may
 * add to it without touching a shared instance.
 */
object BundleProvider {
    fun emptyBundle(): Bundle = Bundle()
}
