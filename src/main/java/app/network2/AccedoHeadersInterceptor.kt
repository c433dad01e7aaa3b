/*
 * An OkHttp interceptor that tags every outgoing request with client identification headers and,
 * when one is set, a locale query parameter. It classifies the device, looks up that type's
 * application id in the injected map, falls back to a default id when the map has no entry for the
 * type, and writes the id, a per-request random id, version headers and an extended User-Agent.
 * The current locale comes from ConfigRepository on each request before the rewritten request is
 * passed down the chain.
 */
package app.network2

import android.app.Application
import app.datastore.PreferencesDataStore
import app.extensions.isAmazonManufacturer
import app.extensions.isNonAmazonTablet
import app.extensions.hasFireTvFeature
import app.extensions.isTvNotFireTv
import logging.Logger
import app.playback2.ConfigRepository
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider

class AccedoHeadersInterceptor @Inject constructor(
    val application: Application,
    val preferencesDataStore: PreferencesDataStore,
    val configRepository: Provider<ConfigRepository>,
    @Named("xApplicationIds") val xApplicationIds: Map<String, @JvmSuppressWildcards String>
) : Interceptor {

    companion object {
        const val X_REQUEST_ID_KEY = "X-Request-Id"
        const val X_APPLICATION_ID_KEY = "X-Application-Id"
        const val X_ONE_VERSION_KEY = "X-One-Client-Version"
        const val X_ONE_APP_VERSION_KEY = "X-One-Application-Version"
        const val APP_VERSION = "1.86.1"
        const val ONE_CLIENT_VERSION = "3.86.1"
        const val BUILD_TIMESTAMP = "2024-02-08T08:51:17Z"
        const val ANDROID = "android"
        const val ANDROID_TV = "androidtv"
        const val FIRE_TV = "firetv"
        const val ANDROID_TABLET = "androidtablet"
        const val FIRE_TABLET = "firetablet"
        const val DEFAULT_X_APPLICATION_ID = "YOUR_X_APPLICATION_ID"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val builder = originalRequest.newBuilder()
        // Used only when the incoming request carries no User-Agent, so the original agent is
        // always appended after the client prefix.
        val originUserAgent = originalRequest.header("User-Agent") ?: "okhttp/4.11.0"

        // A fresh random id for each request, sent as X-Request-Id.
        val uuid = UUID.randomUUID().toString()
        // Tablet device types are used only when an application id is configured for them
        val deviceType = when {
            // Branch order matters: a device matching the manufacturer check here but with no
            // FIRE_TABLET key falls through and is caught by the third branch as FIRE_TV.
            application.isAmazonManufacturer() && xApplicationIds.containsKey(FIRE_TABLET) -> FIRE_TABLET
            application.isNonAmazonTablet() && xApplicationIds.containsKey(ANDROID_TABLET) -> ANDROID_TABLET
            application.hasFireTvFeature() || application.isAmazonManufacturer() -> FIRE_TV
            application.isTvNotFireTv() -> ANDROID_TV
            else -> ANDROID
        }

        // A missing key for the chosen type logs a warning and uses DEFAULT_X_APPLICATION_ID.
        val xApplicationId: String = xApplicationIds[deviceType]
            ?: run {
                Logger.warn("X-Application-Id is not provided for $deviceType! Using the default configured xApplicationId instead.")
                DEFAULT_X_APPLICATION_ID
            }

        // An empty id, which can only come from the injected map, leaves the header unset rather
        // than sending it blank.
        if (xApplicationId.length > 0) {
            builder.header(X_APPLICATION_ID_KEY, xApplicationId)
        } else {
            Logger.warn("The provided X-Application-Id was empty!")
        }

        // header() replaces any existing value of the same name, so these overwrite headers the
        // caller set.
        builder.header(X_REQUEST_ID_KEY, uuid)
        builder.header(
            X_ONE_VERSION_KEY,
            "$ONE_CLIENT_VERSION; $BUILD_TIMESTAMP"
        )
        builder.header(X_ONE_APP_VERSION_KEY, APP_VERSION)
        builder.header(
            "User-Agent",
            "Accedo One ($deviceType; com.example.tvapp; $APP_VERSION; $ONE_CLIENT_VERSION; $BUILD_TIMESTAMP); $originUserAgent"
        )

        var url =
            originalRequest.url.newBuilder()

        // Read through the Provider on each request, so locale changes apply to the next call.
        val locale = configRepository.get().getCurrentLocale()

        if (!locale.isBlank()) {
            // addQueryParameter appends, so a request already carrying a locale parameter ends up
            // with two.
            url = url
                .addQueryParameter("locale", locale)
        }

        val newRequest = builder.url(url.build()).build()
        return chain.proceed(newRequest)
    }

}
