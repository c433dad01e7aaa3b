/*
 * Logging helpers that analytics plugins call, at Timber info level, to report events sent bare,
 * with a Bundle, a string map or a JSON object, and events they skip. Consent holders use verbose
 * level. Each helper tags its line with the receiver's runtime simple class name, so each
 * integration's output can be filtered on its own.
 */
package app.extensions

import android.os.Bundle

import org.json.JSONObject

import timber.log.Timber

import tv.accedo.one.core.plugins.interfaces.AnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder

fun AnalyticsPlugin.logSentEvent(event: String) {
    val eventSender = this.javaClass.simpleName
    Timber.tag(eventSender).i("Sending event '$event' without properties.")
}

fun AnalyticsPlugin.logSentEventWithBundle(event: String, bundle: Bundle) {
    val eventSender = this.javaClass.simpleName
    Timber.tag(eventSender).i("Sending event '$event' with properties $bundle.")
}

fun AnalyticsPlugin.logSentEventWithProperties(event: String, properties: Map<String, String>) {
    val eventSender = this.javaClass.simpleName
    Timber.tag(eventSender).i("Sending event '$event' with properties $properties.")
}

fun AnalyticsPlugin.logSentEventWithJson(event: String, jsonObject: JSONObject) {
    val eventSender = this.javaClass.simpleName
    // toString(2) pretty-prints with two-space indents, so this message spans several lines.
    Timber.tag(eventSender).i("Sending event '$event' with properties ${jsonObject.toString(2)}.")
}

fun AnalyticsPlugin.logIgnoredEvent(event: String) {
    val eventSender = this.javaClass.simpleName
    Timber.tag(eventSender).i("Event '$event' ignored as it as not configured to be sent to this integration.")
}

fun ConsentStateHolder.logConsentOptOut(consentOptOut: Boolean?, customMsg: String = "") {
    // A null flag, meaning no choice was recorded, logs as NOT_SET.
    val consentOptOutState = when {
        consentOptOut == true  -> "ON"
        consentOptOut == false -> "OFF"
        else                   -> "NOT_SET"
    }
    val consentOptOutSource = this.javaClass.simpleName
    Timber.tag(consentOptOutSource).v("Consent opt-out is turned $consentOptOutState. $customMsg")
}

@Deprecated("This prints out the 'consentState.optOut' boolean that doesn't reflect the reality for GDPR.")
fun ConsentStateHolder.logConsentOptOutLegacy(customMsg: String = "") {
    // Because let is called without a safe call, it also runs when consentState is null, passing
    // null and logging NOT_SET.
    this.consentState?.optOut.let {
        this.logConsentOptOut(it, customMsg)
    }
}
