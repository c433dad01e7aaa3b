/*
 * Extension functions that sort the device into kinds, look up resources and colours, launch
 * intents, read network and advertising-ID state, and build JSON objects describing the device and
 * the network. The device checks build on three basics: `hasFireTvFeature`, `isTablet` and
 * `isTelevision`. `getDeviceType`, `getDeviceManufacturer` and `buildDeviceInfo` then use these
 * combined checks. Functions with a nullable `Context` receiver answer `false` or a fallback value
 * when the receiver is null instead of throwing. `globalBindingContext` is the shared state read
 * here: `buildDeviceInfo` takes platform values and consent data from it, and every colour helper
 * goes through `Context.resolveColor`, where its colour map overrides resource colours.
 */
package app.extensions

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.annotation.RawRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.AndroidViewModel
import app.debugflags.ThemeResources
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import consent.ConsentStateHelper
import consent.getPurposeName
import consent2.GdprConsent
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import logging.Logger
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import java.util.Locale
import java.util.UUID
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin

/**
 * The system feature name that `hasFireTvFeature` passes to `PackageManager.hasSystemFeature`.
 */
internal const val AMAZON_FIRE_TV_FEATURE = "amazon.hardware.fire_tv"

/**
 * Check whether the context represents an Amazon device or not.
 */
internal fun Context?.isAmazonDevice(): Boolean = this.hasFireTvFeature() || this.isAmazonManufacturer()

/**
 * Check whether the context represents a non-Amazon tablet or not.
 */
internal fun Context?.isNonAmazonTablet(): Boolean = this.isTablet() && !this.isAmazonManufacturer()

/**
 * Check whether the context represents a TV that is not FireTV, such as Google TV, LGTV, SAMSUNGTV and SONYTV or not.
 */
internal fun Context?.isTvNotFireTv(): Boolean = this.isTelevision() && !this.hasFireTvFeature()

/**
 * True only when the fire_tv feature is present and the OS is API 22 (LOLLIPOP_MR1) or lower.
 */
internal fun Context?.isFireTvLegacy() = this.hasFireTvFeature() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1

/**
 * Returns true only when `isTablet` is also true; a device whose manufacturer matches but which is
 * not a tablet gives false. The match uses `Locale.ROOT`, so locale-specific case rules cannot
 * change the comparison.
 */
internal fun Context?.isAmazonManufacturer(): Boolean =
    this.isTablet() && Build.MANUFACTURER.uppercase(Locale.ROOT) == "AMAZON"

/**
 * A null context or a missing package manager gives false.
 */
internal fun Context?.hasFireTvFeature(): Boolean =
    this?.packageManager?.hasSystemFeature(AMAZON_FIRE_TV_FEATURE) ?: false

/**
 * Reads a boolean resource, so the result follows whichever resource qualifiers match the current
 * configuration; a null context gives false.
 */
internal fun Context?.isTablet(): Boolean = this?.resources?.getBoolean(ThemeResources.Bool.TABLET) ?: false

/**
 * Returns whether the device is in television UI mode.
 */
internal fun Context?.isTelevision(): Boolean {
    // The safe cast means a null context, or a service of another type, leaves `uiMode` null and
    // the function returns false.
    val uiMode = this?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    return uiMode != null && uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

internal fun Context?.isAccessibilityEnabled(): Boolean {
    // Only spoken-feedback services count, so the result is true only when a service such as a
    // screen reader is on, not when some other accessibility service is on.
    val accessibilityManager = this?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    return accessibilityManager?.let { manager ->
        manager.isEnabled && manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            .isNotEmpty()
    } ?: false
}

/**
 * Read and return contents of a raw [resId] resource as a string.
 *
 * @param resId raw resource ID
 */
internal fun Context.readRawResource(@RawRes resId: Int): String {
    // `use` closes the stream even if reading fails. The whole resource is read into memory, and
    // `bufferedReader()` decodes it as UTF-8 by default.
    return resources.openRawResource(resId).bufferedReader().use { it.readText() }
}

/**
 * Tries to start one of the given [intents] intent.
 *
 * @param intents list of possible intents that will be tried
 */
internal inline fun Context.startAnyActivity(intents: Array<Intent>) {
    // Because the function is inline, `return` inside the lambda leaves `startAnyActivity` itself
    // on the first intent that starts. A failed intent is logged, and the lambda yields false so
    // `any` tries the next one.
    intents.any {
        try {
            startActivity(it)
            return
        } catch (e: ActivityNotFoundException) {
            Logger.exception(e)
            false
        }
    }

    // Reached only if every intent threw `ActivityNotFoundException`, or at once when the array is
    // empty.
    throw ActivityNotFoundException("No Activity found to handle any of given intents.")
}

/**
 * Returns true if at least one browsable Activity's package offers a Custom Tabs service.
 */
internal fun Context.hasCustomTabsSupport(): Boolean {
    // A generic browsable http VIEW intent, used only to list installed browser-like activities.
    val activityIntent = Intent()
        .setAction(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .setData(Uri.fromParts("http", "", null))

    val packageManager = packageManager
    val resolved = packageManager.queryIntentActivities(activityIntent, 0)
    // For each activity that can handle the intent, checks whether its package also exports a
    // service for the Custom Tabs action. One match is enough to return true, and an empty list
    // gives false.
    return resolved.any {
        val serviceIntent = Intent().apply {
            action = "android.support.customtabs.action.CustomTabsService"
            setPackage(it.activityInfo.packageName)
        }
        packageManager.resolveService(serviceIntent, 0) != null
    }
}

/**
 * Any exception from `unregisterReceiver` is caught and logged as a warning, for example the
 * `IllegalArgumentException` Android raises when the receiver was never registered or has already
 * been unregistered.
 */
internal fun Context.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        unregisterReceiver(receiver)
    } catch (ex: Exception) {
        Logger.warning("Ignoring exception when unregistering receiver: ${receiver.javaClass.simpleName}")
    }
}

/**
 * Builds an object with `id`, `hardware`, `display`, `os`, `attributes` and `legal` keys. Most
 * values come from `globalBindingContext`; the id comes from `getDeviceId` and the manufacturer
 * label from `getDeviceManufacturer`.
 */
internal fun Context.buildDeviceInfo(): JsonObject {
    return buildJsonObject {
        put("id", getDeviceId())
        val bindingContext = globalBindingContext
        putJsonObject("hardware") {
            put("manufacturer", getDeviceManufacturer())
            put("model", bindingContext.getPlatformDevice())
            put("version", bindingContext.getPlatformModel())
        }
        putJsonObject("display") {
            put("width", bindingContext.getPlatformWidth())
            put("height", bindingContext.getPlatformHeight())
        }
        putJsonObject("os") {
            put("name", "ANDROID")
            put("version", bindingContext.getPlatformOsVersion())
        }
        putJsonObject("attributes") {
            // The analytics user id comes from the binding-context provider. It is added only when
            // non-empty, so `attributes` may be an empty object.
            val mpId = bindingContext.getProvider("{{analytics.mParticle.userId}}")
            if (mpId.isNotEmpty()) {
                put("mparticle/id", mpId)
            }
        }

        /**
         * Consents are sent with the `legal` attribute.
         */
        val consentTypeKey = "user.consent.type"
        val consentTypePath =
            if (consentTypeKey.contains("{{")) bindingContext.getProvider(consentTypeKey) else consentTypeKey
        // The path is split on dots into segments, here ["user", "consent", "type"], for the
        // lookup in the binding data. The safe cast gives null when the value is missing or not a
        // String.
        val consentType = getValueByKeyPath(bindingContext.data, consentTypePath.split(".")) as? String
        val consentGdprKey = "user.consent.gdpr"
        val consentGdprPath =
            if (consentGdprKey.contains("{{")) bindingContext.getProvider(consentGdprKey) else consentGdprKey
        val consentGdpr = getValueByKeyPath(bindingContext.data, consentGdprPath.split(".")) as? GdprConsent
        // The TCF string is added under `legal` only when it is not blank, so `legal` is always
        // present but may be empty.
        val tcf = ConsentStateHelper(this@buildDeviceInfo).tcString
        putJsonObject("legal") {
            if (tcf.isNotBlank()) {
                put("tcfv2", tcf)
            }
            // Vendor entries are written only when the stored consent type equals the GDPR enum's
            // `toString()` and a `GdprConsent` object was found at the path.
            if (consentType == ConsentManagementPlugin.ConsentType.GDPR.toString() && consentGdpr != null) {
                val vendors = buildJsonArray {
                    consentGdpr.customVendorConsentList.forEach { vendor ->
                        addJsonObject {
                            // Uses `vendorIdValue` unless it is blank, then falls back to
                            // `idValue`.
                            val vendorId = vendor.vendorIdValue.takeUnless { it.isBlank() } ?: vendor.idValue
                            put("id", vendorId)
                            // A vendor that is not allowed gets an explicit JSON null for `gdpr`
                            // rather than having the key left out.
                            if (!vendor.isAllowedValue) {
                                put("gdpr", null as String?)
                            } else {
                                putJsonObject("gdpr") {
                                    putJsonObject("consents") {
                                        // Each purpose key is mapped to a name; purposes with no
                                        // known name are dropped, so `consents` may be empty even
                                        // for an allowed vendor.
                                        vendor.purposeMap.forEach { purpose ->
                                            val name = GdprConsent.ConsentPurposes.getPurposeName(purpose.key)
                                            if (name != null) {
                                                put(name, purpose.value)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                put("customVendors", vendors)
            }
        }
    }
}

/**
 * Wraps `getNetworkType` as `{"type": ...}`.
 */
internal fun Context.buildNetworkInfo(): JsonObject {
    return buildJsonObject {
        put("type", getNetworkType())
    }
}

/**
 * On a TV the display density is halved before scaling. The result is truncated: density 2.0 on a
 * TV becomes 1.0, so 10.5 dp gives 10 px; density 2.625 on a phone turns 10 dp into 26.25, which
 * gives 26 px.
 */
internal fun Context.dpToPx(dp: Float): Int {
    var pixelDensity = resources.displayMetrics.density
    if (isTelevision()) {
        pixelDensity /= 2
    }

    return (dp * pixelDensity).toInt()
}

internal fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/**
 * Finds the associated `Activity` for a context.
 */
internal fun Context.findActivity(): Activity? {
    // Walks down the chain of `ContextWrapper` base contexts until it finds an Activity. An
    // `Application` is a wrapper but not an Activity, so the application context ends at a
    // non-wrapper base and gives null.
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext ?: return null
    }
    return null
}

/**
 * Returns the package of the first activity that resolves a bare https VIEW intent with
 * `MATCH_DEFAULT_ONLY`, or null when none does.
 */
internal fun Context.getBrowserPackageName(): String? {
    // Get a generic default browser.
    val emptyBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        .addCategory(Intent.CATEGORY_BROWSABLE)

    // Find the browser.
    val resolvedActivityList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 the `ResolveInfoFlags` overload is used; older versions take the int flags
        // overload.
        packageManager.queryIntentActivities(
            emptyBrowserIntent,
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
        )
    } else {
        packageManager.queryIntentActivities(
            emptyBrowserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
    }

    return resolvedActivityList.firstOrNull()?.activityInfo?.packageName
}

/**
 * Get Advertising ID info.
 */
internal suspend fun Context.getAdTrackingInfo(): AdTrackingInfo {
    // On devices that `isAmazonDevice` accepts, the ID comes from secure settings under the tag
    // "afai" and Play Services is not called.
    if (isAmazonDevice()) {
        @Suppress("Detekt.TooGenericExceptionCaught")
        try {
            // A missing `advertising_id` setting is turned into `SettingNotFoundException`, so it
            // goes to the outer catch and gives an empty ID with the third argument `true`.
            val advertisingId: String = Settings.Secure.getString(
                contentResolver,
                "advertising_id"
            ) ?: throw Settings.SettingNotFoundException("advertising_id")
            return try {
                val applyOptOut = Settings.Secure.getInt(
                    contentResolver,
                    "limit_ad_tracking"
                )
                AdTrackingInfo("afai", advertisingId, applyOptOut.intToBoolean())
            } catch (e: Settings.SettingNotFoundException) {
                Logger.error(e, "Failed to get advertising ID info from Amazon device.")
                // If only `limit_ad_tracking` is missing, the ID is kept and the third argument
                // falls back to `true`.
                AdTrackingInfo("afai", advertisingId, true)
            }
        } catch (e: Settings.SettingNotFoundException) {
            Logger.error(e, "Failed to get advertising ID info from Amazon device.")
            return AdTrackingInfo("afai", "", true)
        }
    }

    val adInfo: AdvertisingIdClient.Info = try {
        // The Play Services lookup blocks, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            AdvertisingIdClient.getAdvertisingIdInfo(this@getAdTrackingInfo)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the calling coroutine still sees it. Each catch below logs
        // the error and returns an empty source tag and ID with `true`.
        throw e
    } catch (e: GooglePlayServicesRepairableException) {
        Logger.error(e, "Failed to get advertising ID info from Google Play Services.")
        return AdTrackingInfo("", "", true)
    } catch (e: IOException) {
        Logger.error(e, "Failed to get advertising ID info from Google Play Services.")
        return AdTrackingInfo("", "", true)
    } catch (e: IllegalStateException) {
        Logger.error(e, "Failed to get advertising ID info from Google Play Services.")
        return AdTrackingInfo("", "", true)
    } catch (e: GooglePlayServicesNotAvailableException) {
        Logger.error(e, "Failed to get advertising ID info from Google Play Services.")
        return AdTrackingInfo("", "", true)
    }

    // Tagged "aaid"; a null ID from Play Services becomes an empty string.
    return AdTrackingInfo("aaid", adInfo.id ?: "", adInfo.isLimitAdTrackingEnabled)
}

internal fun Context.getNetworkType(): String {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From API 23 only the active network is checked, and its transport is tested in the order
    // wifi, cellular, ethernet. A network that reports both wifi and cellular gives "WIFI", and
    // ethernet is reported as "WIRED".
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        cm.activeNetwork?.let { nw ->
            cm.getNetworkCapabilities(nw)?.let { cmnw ->
                when {
                    cmnw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    cmnw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                    cmnw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "WIRED"
                    else -> "UNKNOWN"
                }
            }
        } ?: "UNKNOWN" // no active network or no capabilities found
    } else {
        // Check all networks for wifi, then cellular, then ethernet.
        cm.allNetworks.firstOrNull {
            // Before API 23 there is no active-network call, so every network is scanned: any wifi
            // network wins, then any cellular, then any ethernet.
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }?.let { "WIFI" }
            ?: cm.allNetworks.firstOrNull {
                cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            }?.let { "CELLULAR" }
            ?: cm.allNetworks.firstOrNull {
                cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            }?.let { "WIRED" }
            ?: "UNKNOWN" // no matching network found
    }
}

/**
 * Checks if there is connectivity.
 */
internal fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // `NET_CAPABILITY_INTERNET` means the network is set up to reach the internet, not that access
    // has been checked to work.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = cm.activeNetwork
        val capabilities = network?.let {
            cm.getNetworkCapabilities(it)
        }
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    } else {
        // Before API 23, any network with the capability is enough.
        return cm.allNetworks.any {
            val capabilities = cm.getNetworkCapabilities(it)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        }
    }
}

/**
 * Returns the device ANDROID_ID.
 */
@SuppressLint("HardwareIds")
internal fun Context?.getAndroidId(): String {
    // A null result from the settings lookup becomes an empty string.
    return Settings.Secure.getString(this?.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}

/**
 * Returns the drawable from [AppCompatResources] for the given [name] or null if a drawable does not exist for the name.
 */
internal fun Context.getDrawable(name: String): Drawable? {
    // Any failure, such as id 0 when no drawable has that name, is logged and turned into null.
    return try {
        AppCompatResources.getDrawable(this, getDrawableResourceId(name))
    } catch (e: Exception) {
        Logger.warning("Drawable '$name' not found.")
        null
    }
}

/**
 * Returns the drawable resouce ID from for the given [name] or 0 if a drawable does not exist for the name.
 */
@DrawableRes
internal fun Context.getDrawableResourceId(name: String): Int {
    // `getIdentifier` returns 0 when nothing matches, and thrown exceptions also give 0, so
    // callers must treat 0 as not found.
    return try {
        resources.getIdentifier(name, "drawable", packageName)
    } catch (e: Exception) {
        Logger.warning("Drawable '$name' not found.")
        0
    }
}

/**
 * Television is checked before tablet, so a device in TV UI mode is "tv" whatever the tablet
 * resource says. A null receiver gives "mobile".
 */
internal fun Context?.getDeviceType() = when {
    isTelevision() -> "tv"
    isTablet() -> "tablet"
    else -> "mobile"
}

/** A name as resources are named: lower case, with "_" for anything but letters and digits. */
fun String.toResourceName(): String = lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_]"), "_")

/**
 * The name is normalised first, so "My Icon-2" is looked up as "my_icon_2". The warning still logs
 * the name as given.
 */
internal fun Context.getDrawableByName(name: String): Drawable? {
    return try {
        val resourceName: String = name.toResourceName()
        AppCompatResources.getDrawable(this, getDrawableResourceId(resourceName))
    } catch (e: Exception) {
        Logger.warning("Drawable '$name' not found.")
        null
    }
}

/**
 * A new property read each time, which calls `LayoutInflater.from` on this context.
 */
internal val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * Case-insensitive substring checks on `Build.MANUFACTURER` run first and in this order, so any
 * manufacturer string that contains one of the four substrings gets that label. Only when none
 * match do the device checks decide. With a null receiver those checks are all false, so the
 * result is "GENERIC_PHONE".
 */
internal fun Context?.getDeviceManufacturer(): String = Build.MANUFACTURER.let {
    when {
        it.contains("google", true) -> "GOOGLE"
        it.contains("lg", true) -> "LG"
        it.contains("samsung", true) -> "SAMSUNG"
        it.contains("sony", true) -> "SONY"
        // Reached only when none of the four substrings matched.
        this.isAmazonDevice() -> "AMAZON"
        this.isTelevision() -> "GENERIC_TV"
        this.isTablet() -> "GENERIC_TABLET"
        else -> "GENERIC_PHONE"
    }
}

/**
 * A shorthand function for either returning an android resource color or overriding it through theme resources.
 */
@ColorInt
internal fun Context.resolveColor(@ColorRes colorRes: Int): Int {
    // The override map is keyed by resource entry name, for example the `primary_text` part of
    // `R.color.primary_text`. An id that does not exist makes `getResourceEntryName` throw
    // `Resources.NotFoundException`.
    val colorName = resources.getResourceEntryName(colorRes)
    // A theme override in the binding context wins over the colour defined in resources.
    val overridenColorOrNull = globalBindingContext.colorResources[colorName]

    return if (overridenColorOrNull != null) {
        overridenColorOrNull
    } else {
        ContextCompat.getColor(this, colorRes)
    }
}

/**
 * The colour's own alpha is scaled, not replaced. Opaque alpha 255 at opacity 0.5 gives 127.5,
 * which rounds to 128; a colour with alpha 128 at 0.5 ends at 64.
 */
@ColorInt
internal fun Context.resolveColorWithOpacity(
    @ColorRes colorRes: Int,
    @FloatRange(from = 0.0, to = 1.0) opacity: Float,
): Int {
    val color = resolveColor(colorRes)
    val alpha = (Color.alpha(color) * opacity).roundToInt()
    return ColorUtils.setAlphaComponent(color, alpha)
}

/**
 * Returns the view's context resourced color or theme overriden color.
 *
 * @see [Context.resolveColor].
 */
@ColorInt
internal fun View.resolveColor(@ColorRes colorRes: Int) =
    context.resolveColor(colorRes)

/**
 * Uses the view's context, so its overrides and resources match `Context.resolveColorWithOpacity`.
 */
@ColorInt
internal fun View.resolveColorWithOpacity(
    @ColorRes colorRes: Int,
    @FloatRange(from = 0.0, to = 1.0) opacity: Float,
): Int {
    return context.resolveColorWithOpacity(colorRes, opacity)
}

/**
 * Resolves ViewModel's application context resourced color or theme overriden color.
 *
 * @see [Context.resolveColor].
 */
@ColorInt
internal fun AndroidViewModel.resolveColor(@ColorRes colorRes: Int) =
    getApplication<Application>().resolveColor(colorRes)

/**
 * Resolves through the application context, so activity-level theme settings are not involved.
 */
@ColorInt
internal fun AndroidViewModel.resolveColorWithOpacity(
    @ColorRes colorRes: Int,
    @FloatRange(from = 0.0, to = 1.0) opacity: Float,
): Int {
    return getApplication<Application>().resolveColorWithOpacity(colorRes, opacity)
}

/**
 * Generates the device ID as a name-based UUID of the ANDROID_ID.
 */
internal fun Context?.getDeviceId(): String = getAndroidId().toByteArray().let { UUID.nameUUIDFromBytes(it) }.toString()

/**
 * Hides the visible keyboard.
 *
 * @return `true` if the keyboard is hidden. `false` or `null` otherwise.
 */
internal fun Activity.hideKeyboard(): Boolean? {
    // Returns null when there is no input method manager or no focused view. `HIDE_NOT_ALWAYS`
    // leaves the keyboard open if it was shown with `SHOW_FORCED`.
    return ContextCompat.getSystemService(this, InputMethodManager::class.java)?.let { imm ->
        currentFocus?.let { currrentView ->
            imm.hideSoftInputFromWindow(currrentView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * When `attachToRoot` is true and `root` is non-null, the returned view is `root`, not the
 * inflated layout.
 */
internal fun Context.inflateView(
    resource: Int,
    root: ViewGroup?,
    attachToRoot: Boolean,
): View = inflater.inflate(resource, root, attachToRoot)

/**
 * True when any foreground-importance process lists this package. Every call logs the result at
 * debug level.
 */
internal fun Context.isAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return activityManager
        .runningAppProcesses
        .filter { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        .flatMap { it.pkgList.asList() }
        .contains(packageName)
        .also { Logger.debug("isAppInForeground $it") }
}

/**
 * Infix `and` binds tighter than `!=`, so this compares the masked flag bit with 0.
 */
internal fun Context.isDebuggable(): Boolean =
    0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
