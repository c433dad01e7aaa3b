/*
 * Receives every FastDataConfig the service publishes, including the empty base placeholder.
 */
package com.npaw.core.fastdata

internal interface FastDataCallback {
    fun onResponse(config: FastDataConfig)
}
