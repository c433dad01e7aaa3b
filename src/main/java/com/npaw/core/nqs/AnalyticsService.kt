/*
 * Sends named events; parameters default to empty and both callbacks to no-ops.
 */
package com.npaw.core.nqs

interface AnalyticsService {

    fun send(
        event: String,
        params: Map<String, String> = mapOf(),
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    )
}
