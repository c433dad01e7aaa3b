/*
 * Pairs a service and params with success and fail callbacks that default to no-ops.
 */
package com.npaw.analytics.app.nqs

data class AppAnalyticsRequest(
    val service: String,
    val params: Map<String, String>,
    val onSuccessCallback: () -> Unit = {},
    val onFailCallback: () -> Unit = {}
)
