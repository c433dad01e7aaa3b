/*
 * Holds the content type and the JSON key names that toMediaInfo uses to build cast media custom
 * data.
 */
package app.cast

object CastMediaConstants {
    const val MIME_TYPE = "video/mp4"
    const val ASSET_ID = "assetId"
    const val ACCOUNT = "account"
    const val TOKEN = "token"
    const val TEXT_TRACK = "textTrack"
    const val EXPIRATION = "expiration"
    const val REFRESH_TOKEN = "refreshToken"
    const val DEVICE_INFO = "deviceInfo"
    const val LICENSE_URL = "licenseUrl"
}
