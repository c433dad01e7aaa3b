/*
 * Serializable catalog holding SKUs, Product entries and a PackageDefinition, each defaulting when
 * absent.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductCatalog(
    val productSkus: List<String> = emptyList(),
    @SerialName("products")
    val productsList: List<Product> = emptyList(),
    val packageDefinition: PackageDefinition = PackageDefinition(),
)
