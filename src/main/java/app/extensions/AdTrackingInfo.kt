/*
 * Holds an advertising identifier, its type label and its limit-ad-tracking flag.
 */
package app.extensions

data class AdTrackingInfo(val adIdType: String, val adId: String, val limitAdTracking: Boolean)
