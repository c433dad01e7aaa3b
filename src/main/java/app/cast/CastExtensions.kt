/*
 * Bridges the app to Google Cast in three ways. It themes the cast introductory overlay by tinting
 * its header text and, through reflection, its highlight drawable. It probes whether Cast can be
 * used by starting the shared CastContext on a lazily created single-thread executor and then
 * checking Google Play Services. It converts a PlaybackItem into a MediaInfo whose custom data
 * carries the asset id, session tokens, device info, subtitle preference and Widevine license URL
 * under the keys in CastMediaConstants.
 */
package app.cast

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import databinding.condition.BindingDictionaryFactory
import app.datastore.PlayerSettingsStore
import app.datastore.UserSession
import app.extensions.buildDeviceInfo
import app.player.findBestStream
import app.extensions.getUrlFromKeyPath
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import logging.Logger
import app.playback.resolveContentItem
import app.playback2.PlaybackItem
import com.bloomberg.btva.R
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * Applies the app's theme colors to the cast introductory overlay.
 *
 * The inner zone drawable of the feature highlight view is not exposed, so it is
 * looked up and tinted through reflection.
 *
 * @receiver The introductory overlay to apply the theme to
 */
fun IntroductoryOverlay.applyCastOverlayTheme() {
    ((this as? ViewGroup))?.let { parent ->
        val textViewHeaderId = R.id.cast_featurehighlight_help_text_header_view
        // The header is optional: when it is not found, the ?. skips tinting and the method goes
        // on to the highlight view. The text gets the overlay paragraph color at 90% opacity.
        parent.findViewById<TextView>(textViewHeaderId)?.setTextColor(
            (this as View).resolveColorWithOpacity(
                R.color.imageOverlayParagraphForeground,
                opacity = .9f
            )
        )

        val viewId = R.id.cast_featurehighlight_view
        parent.findViewById<View>(viewId)?.let { highlightView ->
            try {
                // declaredFields lists only fields declared on the highlight view's own class, not
                // inherited ones. A field qualifies when the string form of its type contains
                // InnerZoneDrawable in any letter case, and every qualifying field is tinted.
                for (field in highlightView.javaClass.declaredFields) {
                    val type = field.type.toString()
                    if (type.contains("InnerZoneDrawable", true)) {
                        // Without setAccessible, reading a private field throws
                        // IllegalAccessException, which the catch below would turn into a logged
                        // failure.
                        field.isAccessible = true
                        val innerZoneDrawable = field.get(highlightView)

                        (innerZoneDrawable as? Drawable)?.colorFilter = PorterDuffColorFilter(
                            (this as View).resolveColor(R.color.buttonPrimaryBackground),
                            PorterDuff.Mode.SRC_IN
                        )

                        // SRC_IN keeps the drawable's alpha but replaces its color with the
                        // primary button background. The same filter is then set on every Paint
                        // field of the drawable, so drawing done directly through those Paint
                        // objects is tinted as well.
                        val declaredFields = innerZoneDrawable.javaClass.declaredFields
                        for (paintField in declaredFields) {
                            if (paintField.type == Paint::class.java) {
                                paintField.isAccessible = true
                                val innerZoneDrawablePaint = paintField.get(innerZoneDrawable) as? Paint
                                innerZoneDrawablePaint?.colorFilter = PorterDuffColorFilter(
                                    (this as View).resolveColor(R.color.buttonPrimaryBackground),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A reflection failure is logged and swallowed; tinting already applied, such as
                // the header color, stays in place.
                Logger.error(e, "Failed to set custom theme for cast introductory overlay.")
            }
        }
    }
}

/**
 * Created on first use by isCastAvailable and reused by every later call, so the work handed to it
 * runs on one background thread in submission order.
 */
private val castInitExecutor by lazy { Executors.newSingleThreadExecutor() }

/**
 * Checks if Google Cast is available on the current device.
 *
 * This function verifies both that:
 * 1. The CastContext can be initialized
 * 2. Google Play Services is available (required for Cast)
 *
 * @receiver The context to use for checking availability
 * @return true if cast is available on this device, false otherwise
 */
fun Context.isCastAvailable(): Boolean {
    return try {
        // The returned value is not used; the call matters only for whether it throws. An
        // exception here or in the Play Services check yields false after a warning.
        CastContext.getSharedInstance(this, castInitExecutor)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val result = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Any result other than SUCCESS, such as Play Services missing or needing an update,
        // counts as unavailable.
        result == ConnectionResult.SUCCESS
    } catch (e: Exception) {
        Logger.warn("CastContext is not available, disabling Chromecast.")
        false
    }
}

/**
 * Extension function on PlaybackItem which converts it to a media info object
 *
 * @param isLinear if the stream is a livestream
 */
fun PlaybackItem.toMediaInfo(context: Context, user: UserSession, isLinear: Boolean = false): MediaInfo {
    // Only the second element of the stored subtitle setting is used, as the language code; a
    // blank value turns subtitles off below.
    val language = PlayerSettingsStore(context).getSubtitleLanguage().second
    val playbackInfo = playbackInfo

    val stream = playbackInfo.findBestStream()
    // Null when there is no best stream or it lists no DRM entry of type WIDEVINE; the first
    // matching entry wins.
    val licenseUrl = stream?.drms?.find { drm -> drm.type == "WIDEVINE" }?.licenseUrl

    val assetId = resolveContentItem().id

    val mediaMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC).apply {
        putString(MediaMetadata.KEY_TITLE, contentItem.title ?: "")
        putString(MediaMetadata.KEY_SUBTITLE, contentItem.description ?: "")

        // The still image URL is resolved from the item.images.still.wide key path of a binding
        // context built from the content item.
        val url =
            Uri.parse(BindingDictionaryFactory.createBindingContext(contentItem).getUrlFromKeyPath("item.images.still.wide"))
        addImage(
            WebImage(url)
        )
    }

    val jsonObject = JSONObject().apply {
        put(CastMediaConstants.ASSET_ID, assetId)
        put(
            CastMediaConstants.ACCOUNT,
            JSONObject().apply {
                put(CastMediaConstants.TOKEN, user.token)
                put(CastMediaConstants.EXPIRATION, user.expiration)
                put(CastMediaConstants.REFRESH_TOKEN, user.refreshToken)
                put(CastMediaConstants.DEVICE_INFO, context.buildDeviceInfo())
            },
        )
        put(
            CastMediaConstants.TEXT_TRACK,
            JSONObject().apply {
                put("languageCode", language)
                // For example, a language of "en" gives showSubtitle true, while "" or " " gives
                // false.
                put("showSubtitle", !language.isBlank())
            },
        )
        // With org.json, putting a null value removes the key, so licenseUrl is absent from the
        // custom data when no Widevine license was found.
        put(CastMediaConstants.LICENSE_URL, licenseUrl)
    }

    // isLinear defaults to false, so callers that omit it send the buffered stream type.
    val streamType = if (isLinear) {
        MediaInfo.STREAM_TYPE_LIVE
    } else {
        MediaInfo.STREAM_TYPE_BUFFERED
    }

    // The asset id, not a stream URL, is sent as both the content id and the content URL; the
    // stream chosen above contributes only its license URL.
    return MediaInfo.Builder(assetId)
        .setStreamType(streamType)
        .setContentType(CastMediaConstants.MIME_TYPE)
        .setCustomData(jsonObject)
        .setMetadata(mediaMetaData)
        .setContentUrl(assetId)
        .build()
}
