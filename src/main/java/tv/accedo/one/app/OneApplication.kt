/*
 * Sets up process-wide state when the application starts. It schedules a periodic task, loads
 * translations and records the network state. It tracks whether the app is in the foreground and
 * publishes "app" and "platform" dictionaries for theme bindings. As a Configuration.Provider it
 * hands WorkManager the injected worker factory.
 */
package tv.accedo.one.app

import android.os.Build
import android.webkit.WebSettings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import app.datastore.UserDataStore
import app.di2.AppConfig
import app.di2.InjectingApplication
import app.extensions.getAndroidId
import app.extensions.getDeviceId
import app.extensions.getNetworkType
import app.extensions.hasFireTvFeature
import app.extensions.isAmazonManufacturer
import app.extensions.isNetworkConnected
import app.extensions.isTablet
import app.extensions.isTelevision
import app.log.AppLogTree
import app.log.PluginLogTree
import logging.Logger
import app.tasks.PeriodicTask
import app.tasks.config.PeriodicConfig
import app.translate.TranslateFilter
import app.work.InjectingWorkerFactory
import com.bloomberg.btva.R
import databinding.condition.BindingDictionaryFactory
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import media.drm.WidevineSecurityLevel
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader

@HiltAndroidApp
class OneApplication : InjectingApplication(), Configuration.Provider {

    @Inject
    lateinit var userDataStore: UserDataStore

    override fun onCreate() {
        super.onCreate()

        // Schedules the periodic task with a 60-second interval. The cast on the next line works
        // only because isReadyLiveData is created as a MutableLiveData. That line replaces its
        // initial true with the current connectivity state.
        PeriodicTask.schedule(this, config = PeriodicConfig(intervalSeconds = 60L))
        TranslateFilter.loadTranslations(this)
        ResourceLoader.setApplication(this)

        (isReadyLiveData as MutableLiveData<Boolean>).value = this.isNetworkConnected()
        // The observer is registered once per process. From then on it keeps foregroundLiveData in
        // step with the whole app's start and stop events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)

        // Log trees are added only in debug builds, so release builds add no trees here.
        if (AppConfig.DEBUG) {
            Logger.addTree(AppLogTree())
            Logger.addTree(PluginLogTree(this))
            Logger.info("Timber logger is ready.")
        }

        // Bind app information to dictionary "app"
        ThemeBindings.rootContext.addDictionary(
            BindingDictionaryFactory.createDictionary(
                "app",
                mapOf(
                    "name" to getString(R.string.app_name),
                    "version" to applicationContext.packageManager.getPackageInfo(
                        applicationContext.packageName,
                        0
                    ).versionName,
                    "internalVersion" to "1.86.1",
                    "packageName" to applicationContext.packageName,
                    "debuggable" to false,
                    "orgHash" to "<ORG_HASH>",
                    "apiHash" to "<API_HASH>"
                )
            )
        )

        // Bind platform information to dictionary "platform"
        ThemeBindings.rootContext.addDictionary(
            BindingDictionaryFactory.createDictionary(
                "platform",
                mapOf(
                    "make" to Build.MANUFACTURER,
                    "model" to Build.MODEL,
                    "os" to (if (this.hasFireTvFeature()) "Fire OS" else "Android"),
                    "osVersion" to Build.VERSION.RELEASE,
                    "osVersionNumber" to Build.VERSION.SDK_INT,
                    "uuid" to this.getDeviceId(),
                    "deviceId" to this.getAndroidId(),
                    "device" to when {
                        // The order matters here. A Fire TV is made by Amazon, so it must match
                        // before the manufacturer check, or it would be reported as "firetablet".
                        this.hasFireTvFeature() -> "firetv"
                        // Any other Amazon device that lacks the Fire TV feature is reported as
                        // "firetablet", even if it is a television.
                        this.isAmazonManufacturer() -> "firetablet"
                        // A television from any other maker falls through to this check.
                        this.isTelevision() -> "androidtv"
                        else -> "android"
                    },
                    "type" to when {
                        // The TV check comes first, so a television that also passes isTablet is
                        // still reported as "TV".
                        this.isTelevision() -> "TV"
                        this.isTablet() -> "Tablet"
                        else -> "Mobile"
                    },
                    "resolution" to resources.displayMetrics.let {
                        "${it.widthPixels}x${it.heightPixels}"
                    },
                    "connectionType" to this.getNetworkType(),
                    "userAgent" to WebSettings.getDefaultUserAgent(applicationContext),
                    "widevineSecurityLevel" to WidevineSecurityLevel.getSecurityLevel()
                )
            )
        )
    }

    companion object {
        /**
         * This starts at 0 and is a mutable global that any code may write.
         */
        var lastActiveTime: Long = 0
        /**
         * The type is read-only LiveData, but the instance is mutable so that onCreate can
         * overwrite it. Observers that attach before onCreate see true.
         */
        val isReadyLiveData: LiveData<Boolean> = MutableLiveData(true)

        /**
         * This starts at false and is exposed read-only through foregroundState.
         */
        private val foregroundLiveData = MutableLiveData(false)

        /**
         * True while any activity of the app is started (the process is in the foreground), false
         * once the last one stops. Fed by ProcessLifecycleOwner from onCreate.
         */
        fun foregroundState(): LiveData<Boolean> = foregroundLiveData

        /**
         * A single observer lives in the companion, so adding it in onCreate registers exactly one
         * instance. Its callbacks arrive on the main thread, which setting LiveData.value
         * requires.
         */
        private val foregroundObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                foregroundLiveData.value = true
            }

            override fun onStop(owner: LifecycleOwner) {
                foregroundLiveData.value = false
            }
        }
    }

    /**
     * This is filled in during super.onCreate. Reading workManagerConfiguration before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var workerFactory: InjectingWorkerFactory

    /**
     * WorkManager reads this getter when it initialises. Its workers are then created through the
     * injecting factory, so they can receive dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
