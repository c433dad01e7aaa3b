package consent2

/**
 * Every list defaults to empty, so a GdprConsent built with no arguments records no consent of any kind.
 * As a data class, equality compares the lists in order, so the same IDs in a different order make
 * two unequal instances.
 */
data class GdprConsent(
    val purposeConsentList: List<Int> = listOf(),
    val vendorConsents: List<Int> = listOf(),
    val customPurposeConsents: List<Int> = listOf(),
    val additionalConsents: List<Int> = listOf(),
    val customVendorConsentList: List<CustomerVendorConsent> = listOf(),
) {
    /**
     * Consent purposes 1–10.
     */
    object ConsentPurposes {
        /**
         * Purpose 1
         */
        const val STORE_ACCESS_DEVICE_INFO: Int = 1

        /**
         * Purpose 2
         */
        const val SELECT_BASIC_ADS: Int = 2

        /**
         * Purpose 3
         */
        const val CREATE_PERSONALIZED_ADS_PROFILE: Int = 3

        /**
         * Purpose 4
         */
        const val SELECT_PERSONALIZED_ADS: Int = 4

        /**
         * Purpose 5
         */
        const val CREATE_PERSONALIZED_CONTENT_PROFILE: Int = 5

        /**
         * Purpose 6
         */
        const val SELECT_PERSONALIZED_CONTENT: Int = 6

        /**
         * Purpose 7
         */
        const val MEASURE_AD_PERFORMANCE: Int = 7

        /**
         * Purpose 8
         */
        const val MEASURE_CONTENT_PERFORMANCE: Int = 8

        /**
         * Purpose 9
         */
        const val APPLY_MARKET_RESEARCH_FOR_AUDIENCE_INSIGHTS: Int = 9

        /**
         * Purpose 10
         */
        const val PRODUCT_IMPROVEMENT: Int = 10

        /**
         * Map of purpose IDs to their names for easy reference
         */
        val purposeNames: Map<Int, String> = mapOf(
            STORE_ACCESS_DEVICE_INFO to "storeAccessDeviceInfo",
            SELECT_BASIC_ADS to "selectBasicAds",
            CREATE_PERSONALIZED_ADS_PROFILE to "createPersonalizedAdsProfile",
            SELECT_PERSONALIZED_ADS to "selectPersonalizedAds",
            CREATE_PERSONALIZED_CONTENT_PROFILE to "createPersonalizedContentProfile",
            SELECT_PERSONALIZED_CONTENT to "selectPersonalizedContent",
            MEASURE_AD_PERFORMANCE to "measureAdPerformance",
            MEASURE_CONTENT_PERFORMANCE to "measureContentPerformance",
            APPLY_MARKET_RESEARCH_FOR_AUDIENCE_INSIGHTS to "applyMarketResearchForAudienceInsights",
            PRODUCT_IMPROVEMENT to "productImprovement"
        )

        /**
         * List of all purpose IDs
         */
        val PURPOSE_IDS: List<Int> = purposeNames.keys.toList()
    }

    /**
     * Analytics and Tracking Vendors
     */
    object AnalyticsVendors {
        /**
         * Vendor ID for Google Analytics
         */
        const val GOOGLE_ANALYTICS: String = "google_analytics"

        /**
         * Vendor ID for Firebase Analytics
         */
        const val FIREBASE_ANALYTICS: String = "firebase_analytics"

        /**
         * List of all vendor IDs for easy reference
         */
        val VENDOR_IDS: List<String> = listOf(
            GOOGLE_ANALYTICS,
            FIREBASE_ANALYTICS
        )
    }

    /**
     * Unlike the empty lists, isAllowedValue defaults to true, so an instance built without it reads
     * as allowed even with an empty purposeMap. In purposeMap, a missing key is distinct from a key
     * mapped to false.
     */
    data class CustomerVendorConsent(
        val idValue: String = "",
        val vendorIdValue: String = "",
        val internalIdValue: String = "",
        val isAllowedValue: Boolean = true,
        val purposeMap: Map<Int, Boolean> = mapOf()
    )
}
