/*
 * Builds data source and media source factories whose network calls go through the NpawPlugin
 * balancer's client, and can add extra headers to each request. setCustomOkHttpClient hands a
 * client to the balancer and returns this, so calls can be chained. The factory getters read the
 * balancer's client again on every access.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.source.g_2
import com.npaw.NpawPlugin

import no.b0_2

import okhttp3.Request

import v8.b_2

import wa.v_2

class ExoPlayerBalancer internal constructor(private val npawPlugin: NpawPlugin) {
    fun setCustomOkHttpClient(okHttpClient: b0_2): ExoPlayerBalancer {
        npawPlugin.balancer.setCustomOkHttpClient(okHttpClient)

        return this
    }

    val dataSourceFactory: v_2.a_2
        get() {
            // Read on each access instead of cached, so the factory uses whatever client the
            // balancer holds at that moment.
            val client: b0_2 = npawPlugin.balancer.client
            return b_2.b_3(client::newCall)
        }

    fun getDataSourceFactory(headers: Map<String, String>?): v_2.a_2 {
        val factory: v_2.a_2
        // Null or empty headers fall back to the plain dataSourceFactory. Otherwise a separate
        // client is built from the balancer's one for this call only.
        if (headers != null && headers.isNotEmpty()) {
            val clientBuilder: b0_2.a_2 = npawPlugin.balancer.client.f0()

            // Adds the given headers to every outgoing request
            clientBuilder.c {
                // Each request is rebuilt with every header entry added, and the rebuilt request
                // is then passed to it.d.
                val newRequestBuilder: Request.Builder = it.a().newBuilder()
                for (entry in headers.entries) newRequestBuilder.a(entry.key, entry.value)
                it.d(newRequestBuilder.b())
            }

            val client: b0_2 = clientBuilder.f()
            factory = b_2.b_3(client::newCall)
        } else factory = dataSourceFactory

        return factory
    }

    /**
     * A new instance is created on each access from dataSourceFactory, so it never carries custom
     * headers.
     */
    val mediaSourceFactory: g_2
        get() = g_2(dataSourceFactory)
}
