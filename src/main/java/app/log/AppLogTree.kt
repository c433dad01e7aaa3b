/*
 * Prefixes every message passing through this Timber debug tree with a user-agent string, built
 * once from a version name and a Dev/Prod flag; withPrefix also serves other trees.
 */
package app.log

import timber.log.Timber

internal class AppLogTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message.withPrefix(), t)
    }

    companion object {
        /** The tree that network logs go to directly. */
        val instance: AppLogTree by lazy { AppLogTree() }

        /**
         * Computed once on first use; for example, a non-dev flag gives "A1-R1.86.1-Prod".
         */
        val userAgent: String by lazy {
            val dev = "https://{{app.orgHash}}.customer.core.one.example/{{app.apiHash}}".contains("dev.core")
            val versionName = "1.86.1"
            "A1-R$versionName-" + if (dev) "Dev" else "Prod"
        }

        fun String.withPrefix() = "$userAgent:\t$this"
    }
}
