/*
 * Holds the FastData connection settings parsed from short JSON keys, with intervals given in
 * seconds and millisecond copies computed once at construction.
 */
package com.npaw.core.fastdata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FastDataConfig(
    @Json(name = "h") val host: String = "",
    @Json(name = "c") val token: String? = "",
    @Json(name = "pt") val pingTime: Int = 5,
    @Json(name = "bt") val beatTime: Int = 30,
    @Json(name = "st") val sessionTime: Int = 120
) {

    companion object {
        /**
         * The service publishes this empty-host, null-token config before a fetch finishes and
         * after it fails.
         */
        fun base() = FastDataConfig("", null)
    }

    /**
     * For example pt 5 gives 5000; the multiply happens in Int before widening to Long.
     */
    val pingTimeMS: Long = (pingTime * 1000).toLong()
    val beatTimeMS: Long = (beatTime * 1000).toLong()
}
