/*
 * Maps each property key to a Liquid template that reads from binding objects such as app,
 * platform, user, screen, purchase, ad, item, player and seek. Most entries print a single
 * variable. A few use Liquid tags or filters to derive a value from several inputs. The keys are
 * literal strings equal to the values in EventPropertyKeys, so renaming either side alone breaks
 * the lookup.
 */
package analytics

/**
 * Registry mapping placeholder key names to Liquid template strings.
 */
object PlaceholderTemplateRegistry {

    /**
     * Derived entries work as follows. fullEpisode prints the text true when item.subtype is
     * TV_SHOW_EPISODE or VIDEO, and false otherwise, so an item with another subtype yields false.
     * liveStream does the same for LIVE_CHANNEL and LIVE_PROGRAM. program tries item.program, then
     * item.tvShow.title, then item.title, because Liquid's default filter moves on when a value is
     * nil, false or empty. genre joins a list, so Drama and Comedy give "Drama, Comedy". length
     * falls back to player.duration, and publishDate falls back to item.releaseDate. Every
     * template renders text, not a typed value.
     */
    val templates: Map<String, String> = mapOf(
        // App and Platform
        "appName" to "{{app.name}}",
        "appVersion" to "{{app.version}}",
        "platformMake" to "{{platform.make}}",
        "platformModel" to "{{platform.model}}",
        "platformOs" to "{{platform.os}}",
        "platformOsVersion" to "{{platform.osVersion}}",
        "platformOsVersionNumber" to "{{platform.osVersionNumber}}",
        "platformUUID" to "{{platform.uuid}}",
        "platformDeviceId" to "{{platform.deviceId}}",
        "platformDevice" to "{{platform.device}}",
        "platformType" to "{{platform.type}}",
        "connectionType" to "{{platform.connectionType}}",
        "screenResolution" to "{{platform.resolution}}",
        "userAgent" to "{{platform.userAgent}}",

        // User and Session
        "userId" to "{{user.id}}",
        "sessionId" to "{{user.sessionId}}",

        // Screen and Navigation
        "screenTitle" to "{{screen.title}}",
        "screenType" to "{{screen.type}}",

        // Purchase
        "price" to "{{purchase.price}}",
        "currency" to "{{purchase.currency}}",
        "transactionId" to "{{purchase.transactionId}}",
        "subscriptionPlan" to "{{purchase.subscriptionPlan}}",
        "receiptStatus" to "{{purchase.receiptStatus}}",
        "store" to "{{purchase.store}}",
        "registrationDate" to "{{registration.date}}",

        // Search
        "searchQuery" to "{{searchResults.searchQuery.text}}",

        // Ad
        "adId" to "{{ad.id}}",
        "adTitle" to "{{ad.title}}",
        "adPodId" to "{{ad.pod.id}}",
        "adType" to "{{ad.type}}",
        "adDuration" to "{{ad.duration}}",
        "adProvider" to "{{ad.provider}}",
        "adPosition" to "{{ad.position}}",
        "adSystem" to "{{ad.system}}",
        "adCreativeId" to "{{ad.creative.id}}",

        // Content
        "airDate" to "{{item.airDate}}",
        "channelName" to "{{item.channelName}}",
        "contentId" to "{{item.id}}",
        "description" to "{{item.description}}",
        "episodeNumber" to "{{item.episode.number}}",
        "frameRate" to "{{item.frameRate}}",
        "fullEpisode" to "{% if item.subtype == 'TV_SHOW_EPISODE' or item.subtype == 'VIDEO' %}true{% else %}false{% endif %}",
        "genre" to "{{ item.genres | join: ', '}}",
        "keywords" to "{{item.keywords}}",
        "length" to "{{item.video.duration | default: player.duration}}",
        "liveStream" to "{% if item.subtype == 'LIVE_CHANNEL' or item.subtype == 'LIVE_PROGRAM' %}true{% else %}false{% endif %}",
        "program" to "{{item.program | default: item.tvShow.title | default: item.title}}",
        "publishDate" to "{{item.publishDate | default: item.releaseDate}}",
        "publisher" to "{{item.publisher}}",
        "seasonNumber" to "{{item.tvShowSeason.season.number}}",
        "title" to "{{item.title}}",
        "playbackUrl" to "{{item.video.playback}}",

        // Player fields
        "streamUrl" to "{{player.streamUrl}}",
        "bitrate" to "{{player.bitrate}}",
        "averageBitrate" to "{{player.averageBitrate}}",
        "fullScreen" to "{{player.fullscreen}}",
        "position" to "{{player.position}}",
        "quality" to "{{player.quality}}",
        "playerFrameRate" to "{{player.frameRate}}",
        "videoPlayer" to "{{player.vendorName}}",
        "videoPlayerVersion" to "{{player.vendorVersion}}",
        "volume" to "{{player.volume}}",
        "seekDirection" to "{{seek.direction}}",
        "errorMessage" to "{{player.errorMessage}}",
        "hasAds" to "{{player.hasAds}}",

        // Percentages
        "currentPercentage" to "{{player.percentages.current}}",
        "reportedPercentage" to "{{player.percentages.reported}}",
    )
}
