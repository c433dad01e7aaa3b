/*
 * Latency probe timing settings in milliseconds, whose defaults fill in fields missing from parsed
 * JSON.
 */
package com.npaw.balancer.models.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LatencyProbe(
    val callTimeoutMilliseconds: Long = 500L,
    val timeBetweenCallsMilliseconds: Long = 1_000L,
    val timeBetweenBurstsMilliseconds: Long = 5_000L
)
