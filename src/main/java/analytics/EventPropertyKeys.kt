/*
 * Names analytics event property keys as constants whose values equal their own identifiers. Each
 * value is also a key in PlaceholderTemplateRegistry.templates, where the same strings appear as
 * literals, so both sides must change together. The groups mirror the registry's sections.
 * commonPropertyKeys gathers fourteen of the app, platform, user and session keys into one list.
 */
package analytics

/**
 * String keys used as placeholder bindings for analytics event properties.
 */
object EventPropertyKeys {
    // App and Platform
    const val appName = "appName"
    const val appVersion = "appVersion"
    const val platformMake = "platformMake"
    const val platformModel = "platformModel"
    const val platformOs = "platformOs"
    /**
     * Left out of commonPropertyKeys, unlike platformOsVersionNumber, although the registry maps
     * both, to platform.osVersion and platform.osVersionNumber.
     */
    const val platformOsVersion = "platformOsVersion"
    const val platformOsVersionNumber = "platformOsVersionNumber"
    const val platformUUID = "platformUUID"
    const val platformDeviceId = "platformDeviceId"
    const val platformDevice = "platformDevice"
    const val platformType = "platformType"
    const val connectionType = "connectionType"
    const val screenResolution = "screenResolution"
    /**
     * Also absent from commonPropertyKeys, though the registry maps it to platform.userAgent.
     */
    const val userAgent = "userAgent"

    // User and Session
    const val userId = "userId"
    const val sessionId = "sessionId"

    // Screen and Navigation
    const val screenTitle = "screenTitle"
    const val screenType = "screenType"

    // Purchase
    const val price = "price"
    const val currency = "currency"
    const val transactionId = "transactionId"
    const val subscriptionPlan = "subscriptionPlan"
    const val receiptStatus = "receiptStatus"
    const val store = "store"
    const val registrationDate = "registrationDate"

    // Search
    const val searchQuery = "searchQuery"

    // Ads
    const val adId = "adId"
    const val adTitle = "adTitle"
    const val adPodId = "adPodId"
    const val adType = "adType"
    const val adDuration = "adDuration"
    const val adProvider = "adProvider"
    const val adPosition = "adPosition"
    const val adSystem = "adSystem"
    const val adCreativeId = "adCreativeId"

    // Content
    const val airDate = "airDate"
    const val channelName = "channelName"
    const val contentId = "contentId"
    const val description = "description"
    const val episodeNumber = "episodeNumber"
    const val episodeTitle = "episodeTitle" // not in the placeholder template registry
    /**
     * Reads the content item's frame rate through item.frameRate, while playerFrameRate below
     * reads player.frameRate, so the two keys can report different values.
     */
    const val frameRate = "frameRate"
    const val fullEpisode = "fullEpisode"
    const val genre = "genre"
    const val keywords = "keywords"
    const val length = "length"
    const val liveStream = "liveStream"
    const val program = "program"
    const val tvShow = "tvShow" // not in the placeholder template registry
    const val publishDate = "publishDate"
    const val publisher = "publisher"
    const val seasonNumber = "seasonNumber"
    const val title = "title"
    const val playbackUrl = "playbackUrl"
    /**
     * Listed under content here, but its template reads player.streamUrl, while playbackUrl above
     * reads item.video.playback.
     */
    const val streamUrl = "streamUrl"

    // Player / video
    const val bitrate = "bitrate"
    const val averageBitrate = "averageBitrate"
    const val fullScreen = "fullScreen"
    const val position = "position"
    const val quality = "quality"
    const val playerFrameRate = "playerFrameRate"
    const val videoPlayer = "videoPlayer"
    const val videoPlayerVersion = "videoPlayerVersion"
    const val volume = "volume"
    const val seekDirection = "seekDirection"
    const val errorMessage = "errorMessage"
    const val hasAds = "hasAds"
    /**
     * This pair of keys reads player.percentages.current and player.percentages.reported.
     */
    const val currentPercentage = "currentPercentage"
    const val reportedPercentage = "reportedPercentage"

    /** Common property keys. */
    val commonPropertyKeys: List<String> = listOf(
        appName, appVersion, platformMake, platformModel,
        platformOs, platformOsVersionNumber,
        platformUUID, platformDeviceId, platformDevice,
        platformType, connectionType, screenResolution,
        userId, sessionId
    )
}
