/*
 * Serializable settings: a tracking ID, empty by default, and a templated app name.
 */
package tv.accedo.one.analytics.google

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAnalyticsProperties(
    val trackingID: String = "",
    val appName: String = "{{ app.name }}",
)
