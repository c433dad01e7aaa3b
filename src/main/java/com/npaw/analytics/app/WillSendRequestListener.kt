/*
 * Callback interface receiving a host and a mutable, editable parameter map.
 */
package com.npaw.analytics.app

interface WillSendRequestListener {
    fun willSendRequest(host: String, params: MutableMap<String, String>)
}
