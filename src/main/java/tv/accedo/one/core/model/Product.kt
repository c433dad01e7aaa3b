/*
 * Serializable product pairing a SKU with entitlement strings, defaulting empty when absent.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val sku: String = "",
    val entitlements: List<String> = emptyList(),
)
