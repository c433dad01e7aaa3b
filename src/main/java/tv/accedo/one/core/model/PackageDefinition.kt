/*
 * Defines a serializable tree of subscription offers: groups hold tiers, tiers hold plans, and
 * each plan carries per-store product identifiers and the entitlement tags it grants. Every
 * property has a default, so kotlinx.serialization can decode input that omits any field, giving
 * empty lists, empty strings and purchasable true.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PackageDefinition(
    val subscriptionGroups: List<SubscriptionGroup> = emptyList(),
) {
    @Serializable
    data class SubscriptionGroup(
        val purchasable: Boolean = true,
        val tiers: List<TierItem> = emptyList(),
        val name: String = "",
        val id: String = "",
    ) {
        @Serializable
        data class TierItem(
            val purchasable: Boolean = true,
            val plans: List<PlanItem> = emptyList(),
            val name: String = "",
            val id: String = "",
        ) {
            /**
             * A missing store block decodes to an instance whose identifiers are empty strings.
             */
            @Serializable
            data class PlanItem(
                val grantedEntitlementTags: List<String> = emptyList(),
                val purchasable: Boolean = true,
                val name: String = "",
                val google: Google = Google(),
                val amazon: Amazon = Amazon(),
                val id: String = "",
            ) {
                /**
                 * Holds two Amazon SKU strings, where the Google block holds a single product
                 * identifier.
                 */
                @Serializable
                data class Amazon(
                    val termSku: String = "",
                    val subscriptionSku: String = "",
                )

                @Serializable
                data class Google(
                    val productIdentifier: String = "",
                )
            }
        }
    }
}
