package tv.accedo.one.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Features Configuration
 */
@Serializable
data class Features(
    @SerialName("accounts")
    val accounts: List<Account> = emptyList(),
    @SerialName("analytics")
    val analytics: List<AnalyticsConfig> = emptyList(),
    @SerialName("forceUpdate")
    val forceUpdate: List<ForceUpdate> = emptyList(),
    @SerialName("protection")
    val protection: List<GenericFeatureConfig> = emptyList(),
    @SerialName("watchHistory")
    val watchHistory: List<WatchHistory> = emptyList(),
    @SerialName("favorites")
    val favorites: List<GenericFeatureConfig> = emptyList(),
    @SerialName("iap")
    val iap: List<GenericFeatureConfig> = emptyList(),
    @SerialName("search")
    val search: List<Search> = emptyList(),
    @SerialName("schedule")
    val schedule: List<Schedule> = emptyList(),
    @SerialName("videoAds")
    val videoAds: List<VideoAdsConfig> = emptyList(),
    @SerialName("videoAdsExtensions")
    val videoAdsExtensions: List<GenericFeatureConfig> = emptyList(),
    @SerialName("videoPlayer")
    val videoPlayer: List<VideoPlayerConfig> = emptyList(),
    @SerialName("videoPlayerControlsView")
    val videoPlayerControlsView: List<GenericFeatureConfig> = emptyList(),
    @SerialName("pushNotification")
    val pushNotification: List<GenericFeatureConfig> = emptyList(),
    @SerialName("consentManagement")
    val consentManagement: List<GenericFeatureConfig> = emptyList(),
    @SerialName("voiceCommand")
    val voiceCommand: List<GenericFeatureConfig> = emptyList(),
    @SerialName("cast")
    val cast: List<Cast> = emptyList(),
    @SerialName("watchNext")
    val watchNext: List<WatchNext> = emptyList(),
    @SerialName("offline")
    val offline: List<OfflineConfig> = emptyList(),
)
