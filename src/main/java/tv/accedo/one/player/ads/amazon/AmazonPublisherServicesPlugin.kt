/*
 * Gets ad targeting parameters from the Amazon Fire TV ad SDK and turns them into ad tags for
 * video ad requests. getAdTags calls fetchAdTags, which checks the parsed properties and the
 * device, builds an ad break pattern from the media metadata, and suspends until an SDK callback
 * hands back targeting key-values. Those are packed into one cust_params query string, with a
 * privacy entry added when consent is granted. consentState is set from outside and is read only
 * when tags are built. Invalid configuration, a non-Fire TV device or a failed request all end in
 * an empty map.
 */
package tv.accedo.one.player.ads.amazon

import android.content.Context
import android.content.pm.ApplicationInfo
import com.amazon.device.ads.aftv.AdBreakPattern
import com.amazon.device.ads.aftv.AmazonFireTVAdCallback
import com.amazon.device.ads.aftv.AmazonFireTVAdRequest
import com.amazon.device.ads.aftv.AmazonFireTVAdResponse
import app.extensions.hasFireTvFeature
import app.extensions.logConsentChange
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import app.platform.PlaybackControls
import timber.log.Timber
import kotlin.coroutines.resume
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoAdsController
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

public open class AmazonPublisherServicesPlugin (
  val context: Context,
  properties: String,
) : VideoAdsController, ConsentStateHolder {

  val TAG = javaClass.name

  /**
   * Each assignment is stored, then logged through logConsentChange.
   */
  override var consentState: ConsentManagementPlugin.ConsentState? = null
    set(value) {
      field = value
      logConsentChange()
    }

  /**
   * Parsing is lenient, and any exception leaves this null, which makes fetchAdTags return an
   * empty map for every request.
   */
  val properties: AmazonPublisherServicesProperties? = try {
    Json { isLenient = true }.decodeFromString(AmazonPublisherServicesProperties.serializer(), properties)
  } catch (e: Exception) {
    Timber.tag(TAG).e(e, "Config formatted inproperly: '$properties'")
    null
  }

  public override fun setVideoPlayer(player: VideoPlayer?, controls: PlaybackControls?, ads: VideoAds?) {
    // No-op
  }

  private suspend fun fetchAdTags(mediaMetadata: VideoAds.MediaMetadata): Map<String, String> {
    if (properties == null || properties.appId.isEmpty() || properties.adBreakId.isEmpty()) {
      Timber.w("Invalid configuration for AmazonPublisherServices. AppId: ${properties?.appId} AdBreakId: ${properties?.adBreakId}")
      return emptyMap()
    }
    if (!context.hasFireTvFeature()) {
      Timber.w("Not a FireTV device. Not requesting AmazonFireTVAd-s.")
      return emptyMap()
    }

    // This local shadows the Android context, so the request builder below has to use
    // this.context.
    val context = BindingContexts.forContentItem(mediaMetadata.contentItem)

    // Suspends until the SDK resumes the coroutine from onFailure (empty map) or onSuccess
    // (grouped params).
    return suspendCancellableCoroutine { continuation ->
      val adBreakId = context.evaluate(properties.adBreakId)

      // Content elements of the ad break pattern
      val metaData = buildJsonObject {
        putJsonObject("content") {
          put("id", mediaMetadata.id)
          put("rating", mediaMetadata.parentalGuidance)
          put("genre", JsonArray(mediaMetadata.genres.map { JsonPrimitive(it) }))
          put("category", "IAB24")
          // A duration of 0 is sent as an empty string instead of "0".
          put("length", if (mediaMetadata.duration == 0) "" else mediaMetadata.duration.toString())
        }
      }
      val adBreakPattern = AdBreakPattern.builder()
        .withId(adBreakId)
        .withJsonString(metaData.toString())
        .build()

      val amazonFireTVAdRequest = AmazonFireTVAdRequest.builder()
      amazonFireTVAdRequest.withContext(this.context)
      amazonFireTVAdRequest.withAppID(properties.appId)
      amazonFireTVAdRequest.withAdBreakPattern(adBreakPattern)
      amazonFireTVAdRequest.withTimeOut(2000) // Custom timeout
      // The test flag is on exactly when the app is built debuggable.
      amazonFireTVAdRequest.withTestFlag((this.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
      amazonFireTVAdRequest.withCallback(object : AmazonFireTVAdCallback {
        override fun onFailure(errorResponse: AmazonFireTVAdResponse) {
          Timber.tag(TAG).w("AmazonFireTVAdCallback Failed: ${errorResponse.reasonString}")
          continuation.resume(emptyMap())
        }

        override fun onSuccess(successResponse: AmazonFireTVAdResponse) {
          // Values sharing a key are comma-joined; for example (a,1), (a,2), (b,3) become
          // {a="1,2", b="3"}.
          val output = successResponse.adServerTargetingParams.groupBy({ it.key }, { it.value }).mapValues { it.value.joinToString(",") }
          Timber.tag(TAG).i("AmazonFireTVAdCallback Success: ${successResponse.adServerTargetingParams}")
          continuation.resume(output)
        }
      })
      val request = amazonFireTVAdRequest.build()
      request.executeRequest()
    }
  }

  override suspend fun getAdTags(mediaMetadata: VideoAds.MediaMetadata): Map<String, String>? {
    val adTags = fetchAdTags(mediaMetadata)
    // With no tags, neither cust_params nor the privacy entry is sent.
    if (adTags.isEmpty())
      return emptyMap()

    // Pairs are joined with '&', and the builder's emptiness check skips a leading one; for
    // example {a="1,2", b="3"} gives "a=1,2&b=3".
    val customParams = buildString {
      adTags.forEach {
        if (isNotEmpty())
          append('&')

        append(it.key)
        append("=")
        append(it.value)
      }
    }

    return mutableMapOf<String, String>(CUSTOM_PARAMS to customParams).also {
      // The privacy entry is added only when consentState is set and isConsentGranted is true;
      // null or false leaves it out.
      consentState?.isConsentGranted?.let { isConsentGranted ->
        if (isConsentGranted)
          it[APS_PRIVACY_PARAM_KEY] = APS_PRIVACY_CONSENT_UI_SIGNAL_VALUE
      }
    }
  }

  /**
   * Uses the VideoAdsController default unchanged.
   */
  override val isOverlayShowing: Boolean get() = super<VideoAdsController>.isOverlayShowing

  public companion object {
    @JvmField
    public val FACTORY: VideoAdsController.VideoAdsControllerFactory = object : VideoAdsController.VideoAdsControllerFactory {
      override fun create(context: Context, properties: String): VideoAdsController =
        AmazonPublisherServicesPlugin(context, properties)
    }

    private const val APS_PRIVACY_PARAM_KEY = "aps_privacy"
    private const val APS_PRIVACY_CONSENT_UI_SIGNAL_VALUE = "1YN"
    private const val CUSTOM_PARAMS = "cust_params"
  }
}
