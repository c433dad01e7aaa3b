package app.log

/**
 * Tree whose output lines all carry the app version and build flavour.
 */
internal class AppLogTree : nr.b_2.a_2() {

    override fun p(priority: Int, tag: String?, message: String, t: Throwable?) {
        // For example, "hello" becomes "A1-R1.86.1-Prod:\thello".
        super.p(priority, tag, message.withPrefix(), t)
    }

    companion object {
        val userAgent: String by lazy {
            // Dev only when the endpoint template contains "dev.core"; otherwise Prod.
            val dev = "https://{{app.orgHash}}.customer.core.one.example/{{app.apiHash}}".contains("dev.core")
            val versionName = "1.86.1"
            "A1-R$versionName-" + if (dev) "Dev" else "Prod"
        }

        fun String.withPrefix() = "$userAgent:\t$this"
    }
}
