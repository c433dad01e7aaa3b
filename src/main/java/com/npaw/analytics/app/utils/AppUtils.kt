/*
 * Static helpers that resolve the app's display name from a Context and add optional dimensions,
 * event name, metrics and screen name to a string map. Each populate helper writes into the given
 * or a new map, skips null or empty input, and returns that map.
 */
package com.npaw.analytics.app.utils

import android.content.Context
import com.npaw.core.util.StringUtil

class AppUtils {

    companion object {
        // Prefers the label string resource, falling back to the non-localized label
        @JvmStatic
        fun getApplicationName(context: Context?): String {
            // Returned as is when context is null.
            var applicationName = "Unknown"

            if (context != null) {
                val applicationInfo = context.applicationInfo

                val stringId = applicationInfo.labelRes

                var label = applicationInfo.nonLocalizedLabel?.toString() ?: "Unknown"
                // A labelRes of 0 means no string resource, so the non-localized label, or
                // "Unknown" if it is null, stays.
                if (stringId != 0) {
                    label = context.getString(stringId)
                }

                applicationName = label
            }

            return applicationName
        }

        @JvmStatic
        fun populateDimensionsParams(dimensions: Map<String, String>, params: MutableMap<String, String> = mutableMapOf()): Map<String, String> {
            if (dimensions.isNotEmpty()) {
                // Dimensions are serialized into one string through StringUtil, and an empty map
                // leaves params untouched.
                params["dimensions"] = StringUtil.toString(dimensions)
            }

            return params
        }

        @JvmStatic
        fun populateEventNameParams(eventName: String?, params: MutableMap<String, String> = mutableMapOf()): Map<String, String> {
            if (eventName != null) {
                params["name"] = eventName
            }

            return params
        }

        @JvmStatic
        fun populateMetricsParams(metrics: Map<String, Double>, params: MutableMap<String, String> = mutableMapOf()): Map<String, String> {
            if (metrics.isNotEmpty()) {
                // Metrics are stored under the key "values", not under their own name.
                params["values"] = StringUtil.toString(metrics)
            }

            return params
        }

        @JvmStatic
        fun populateScreenNameParams(screenName: String?, params: MutableMap<String, String> = mutableMapOf()): Map<String, String> {
            if (screenName != null) {
                // The same screen name is written under both "page" and "route".
                params["page"] = screenName
                params["route"] = screenName
            }

            return params
        }
    }

}
