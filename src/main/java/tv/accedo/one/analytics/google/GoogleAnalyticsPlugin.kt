/*
 * Sends app analytics events to Google Analytics. Runtime properties are parsed from the config,
 * and the tracker is built lazily on the first track call. Each event's properties are filtered to
 * the keys allowed for that event, then sent as either a screen-view hit or an event hit, with
 * custom dimensions. Assigning consentState updates the opt-out flag on the shared GoogleAnalytics
 * instance right away. When Play Services is missing or invalid, hits are queued locally and
 * flushed every time the process resumes.
 */
package tv.accedo.one.analytics.google

import com.bloomberg.btva.R

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.extensions.getDeviceId as appDeviceId
import app.extensions.logSentEventWithProperties
import analytics.EventPropertyKeys
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.common.ConnectionResult
import consent.findVendor
import androidx.annotation.VisibleForTesting
import app.extensions.logConsentOptOut
import com.google.android.gms.common.GoogleApiAvailability
import component.parser.OneComponentParser
import logging.Logger
import tv.accedo.one.core.consentmanagement.models.CCPA
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.model.config.AnalyticsConfig
import tv.accedo.one.core.plugins.interfaces.AnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder

/**
 * Google Analytics implementation of [AnalyticsPlugin] with support for custom properties and
 * dimensions.
 */
open class GoogleAnalyticsPlugin(
  val application: Application,
  val analyticsConfig: AnalyticsConfig
) : AnalyticsPlugin, ConsentStateHolder {
  /**
   * A null properties value makes the !! throw, and that is caught here the same way as a parse
   * failure, so both fall back to a default GoogleAnalyticsProperties().
   */
  private val props: GoogleAnalyticsProperties = try {
    OneComponentParser.json.decodeFromJsonElement(
      GoogleAnalyticsProperties.serializer(),
      analyticsConfig.properties!!
    )
  } catch (e: Exception) {
    Logger.warn("Could not parse Google Analytics runtime properties.")
    GoogleAnalyticsProperties()
  }

  companion object {
    const val DIMENSION = "dimension"

    /**
     * Creates [GoogleAnalyticsPlugin] instances.
     */
    @JvmField
    val FACTORY: AnalyticsPlugin.PluginFactory =
      object : AnalyticsPlugin.PluginFactory {
        override fun create(application: Application, analyticsConfig: AnalyticsConfig): AnalyticsPlugin =
          GoogleAnalyticsPlugin(application, analyticsConfig)
      }
  }

  private val googleAnalytics by lazy { GoogleAnalytics.getInstance(application) }
  /**
   * The lazy tracker needs props to be parsed first, which field order guarantees. The app name
   * comes from props.appName evaluated through globalBindingContext, with the app_name string
   * passed as the fallback argument, and the client id is the device id.
   */
  private val gTracker: Tracker by lazy {
    googleAnalytics.newTracker(props.trackingID).apply {

      val packageInfo =
        application
          .packageManager
          .getPackageInfo(application.packageName, 0)

      setAppName(
        globalBindingContext.evaluate(
          props.appName,
          application.getString(R.string.app_name)
        )
      )
      setAppVersion(packageInfo.versionName)
      setClientId(application.appDeviceId())
    }
  }

  init {
    try {
      // Any exception from this check is only logged, so construction still succeeds and the
      // default dispatch settings stay in place.
      if (
        GoogleApiAvailability
          .getInstance()
          .isGooglePlayServicesAvailable(application) in setOf(
          ConnectionResult.SERVICE_MISSING,
          ConnectionResult.SERVICE_INVALID
        )
      ) {
        Logger.info("Play Services is not available, setting local dispatch period to 2 minutes.")
        // The argument is in seconds, so 120 gives the two-minute period named in the log line.
        googleAnalytics.setLocalDispatchPeriod(120)

        // The observer is registered once and calls dispatchLocalHits() on every process ON_RESUME, not just the
        // first.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
          override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
              googleAnalytics.dispatchLocalHits()
            }
          }
        })
      }
    } catch (e: java.lang.Exception) {
      Logger.error(e)
    }
  }

  /**
   * A key such as "dimension3" loses every "dimension" substring, leaving "3", and calls
   * dimensionSetter(3, value). A key such as "dimensionX" parses to null and is dropped without
   * any message. Every other key, for example "cd", goes through propertySetter as "&cd".
   */
  private fun applyProperties(
    map: Map<String, String>,
    dimensionSetter: (Int, String) -> Unit,
    propertySetter: (String, String) -> Unit
  ) {
    map.forEach {
      if (it.key.startsWith(DIMENSION)) {
        it
          .key
          .replace(DIMENSION, "")
          .toIntOrNull()
          ?.apply {
            dimensionSetter(this, it.value)
          }
      } else {
        propertySetter("&${it.key}", it.value)
      }
    }
  }

  private fun applyConsentState(
    analytics: GoogleAnalytics,
    state: ConsentManagementPlugin.ConsentState?
  ) {
    // The opt-out flag is true only for a GDPR state that refuses the google_analytics vendor (or
    // falls back to optOut) or a CCPA state whose optOut is YES. A null state or any other type
    // opts the app in.
    analytics.setAppOptOut(
      when (state?.type) {
        ConsentManagementPlugin.ConsentType.GDPR -> {
          state.gdpr.findVendor("google_analytics")?.let {
            // Opt out if the vendor is not allowed or any of its purposes is false; with no vendor
            // entry, use optOut, where null counts as false.
            !it.isAllowedValue || it.purposeMap.containsValue(false)
          } ?: (state.optOut == true)
        }
        ConsentManagementPlugin.ConsentType.CCPA -> {
          state
            .ccpa
            .optOut
            .let { it == CCPA.Option.YES }
        }
        else -> false
      }
    )
    logConsentOptOut(analytics.appOptOut)
  }

  override fun track(
    event: String,
    properties: Map<String, String>,
    propertiesOverrides: Map<String, String>,
    eventNameOverrides: Map<String, String>
  ) {
    val overriddenEvent = eventNameOverrides[event] ?: event
    // Event-name overrides change only the name that is sent. Property filtering still looks up
    // the original event name.
    val convertedProperties = convertProperties(event, properties, propertiesOverrides)
    // The screen name is stored on the tracker, so later hits keep it until a non-empty
    // screenTitle replaces it.
    convertedProperties["screenTitle"]?.let {
      if (it.isNotEmpty()) {
        gTracker.setScreenName(it)
      }
    }

    when (event) {
      "action.login" -> {
        // After login the uid is set to userId, or to an empty string if userId is absent. Logout
        // sets it back to the device id.
        gTracker.set("&uid", convertedProperties["userId"].orEmpty())
      }
      "action.logout" -> {
        gTracker.set("&uid", application.appDeviceId())
      }
    }

    gTracker.send(
      getEvent(overriddenEvent, convertedProperties)
    )
  }

  @VisibleForTesting(otherwise = 2)
  fun convertProperties(
    event: String,
    properties: Map<String, String>,
    overrides: Map<String, String>
  ): Map<String, String> {
    // An event that is not in the config still passes the common property keys.
    val eventPropertyKeys = (analyticsConfig.events[event] ?: emptyList()) + EventPropertyKeys.commonPropertyKeys
    return mutableMapOf<String, String>().apply {
      properties.forEach {
        if (it.key in eventPropertyKeys) {
          this[it.key] = it.value
        }
      }

      // Overrides are applied after the properties, so on a shared allowed key the override wins:
      // {a=1} with {a=2} gives a=2.
      overrides.forEach {
        if (it.key in eventPropertyKeys) {
          this[it.key] = it.value
        }
      }
    }
  }

  @VisibleForTesting(otherwise = 2)
  fun getEvent(
    event: String,
    convertedProperties: Map<String, String>
  ): Map<String, String> {
    // Only the event name "screen.view" produces a screen-view hit. Every other name produces an
    // event hit.
    return if (event == "screen.view") {
      HitBuilders.ScreenViewBuilder().apply {
        applyProperties(
          convertedProperties,
          { key, value -> setCustomDimension(key, value) },
          { key, value -> set(key, value) }
        )
      }.build()
    } else {
      HitBuilders.EventBuilder().apply {
        // First and last part of the dotted event name
        event.split(".").apply {
          setCategory(firstOrNull().orEmpty())
          setAction(lastOrNull().orEmpty())
        }

        applyProperties(
          convertedProperties,
          { key, value -> setCustomDimension(key, value) },
          { key, value -> set(key, value) }
        )
      }.build()
    }
  }

  override var consentState: ConsentManagementPlugin.ConsentState? =
    null
    set(value) {
      field = value
      // Setting the state creates the GoogleAnalytics instance if it does not exist yet, and a
      // null state clears the opt-out.
      applyConsentState(googleAnalytics, value)
    }
}
