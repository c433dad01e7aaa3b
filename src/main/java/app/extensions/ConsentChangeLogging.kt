package app.extensions

import timber.log.Timber
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder

/**
 * Logs, under the holder's class name, that its consent state changed: the consent type and the
 * opt-out flag (NOT_SET when there is no state or no flag).
 */
fun ConsentStateHolder.logConsentChange(customMsg: String = "") {
    val state = this.consentState
    val optOut = when (state?.optOut) {
        true -> "ON"
        false -> "OFF"
        null -> "NOT_SET"
    }
    Timber.tag(this.javaClass.simpleName).v("Consent state changed: type=${state?.type ?: "NONE"}, opt-out=$optOut. $customMsg")
}
