package driver

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.app.PictureInPictureParams
import android.app.Service
import android.app.UiModeManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.Permission
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import tv.accedo.one.app.OneApplication

/**
 * The host's part for the driver, nothing of the app's: the device ([device]: phone, tablet, tv,
 * firetv), the app's process (OneApplication, started as Android starts it and started again when
 * the app ends it), and the activity manager: the app's own activities come up as the app starts
 * them, finish back to the one below (with its result), go to the background on the home button
 * (in picture-in-picture where the app asked for it) and come back.
 */
class Host(private val device: String) {
    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int, val intent: Intent) {
        val activity: Activity get() = controller.get()
    }

    private val stack = mutableListOf<Entry>()
    private var serviceStarts = 0
    lateinit var application: Application
        private set
    private var pictureInPicture: Activity? = null
    private var home = false

    /** The activity on top, or null when none is shown (home screen). */
    val top: Activity? get() = stack.lastOrNull()?.activity?.takeIf { !home }
    val activities: List<Activity> get() = stack.map { it.activity }
    val inPictureInPicture: Activity? get() = pictureInPicture

    var running = false
        private set
    var deviceReady = false
        private set

    /** Sets the device up as it reports itself, before the app's process starts. */
    fun setUpDevice() {
        deviceReady = true
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        when (device) {
            "phone" -> Unit
            "tablet" -> RuntimeEnvironment.setQualifiers("+sw800dp-w1280dp-h800dp-xlarge-land")
            "tv", "firetv" -> {
                RuntimeEnvironment.setQualifiers("+sw540dp-w960dp-h540dp-xlarge-land-television")
                val uiMode = RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java)
                shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
                packages.setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
                packages.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
                tvProvider = Robolectric.setupContentProvider(TvProvider::class.java, "android.media.tv")
            }
            else -> error("Unknown device '$device' (phone, tablet, tv, firetv)")
        }
        PlayServicesShadow.available = device != "firetv"
        // The cast framework's introduction was dismissed once on this device (its stored flag).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("googlecast-introOverlayShown", true).commit()
        if (device == "firetv") {
            ShadowBuild.setManufacturer("Amazon")
            ShadowBuild.setModel("AFTMM")
            packages.setSystemFeature("amazon.hardware.fire_tv", true)
        }
        // The device's audio decoder for the stand-in's streams (MPEG audio): each frame becomes its length of silent 16-bit PCM.
        val mpeg = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("device.mpeg.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mpeg).setIsEncoder(false).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder("device.mpeg.decoder", ShadowMediaCodec.CodecConfig(4096, 8192) { input, output ->
            if (input.remaining() >= 4) {
                val header = ByteArray(4).also { input.get(it) }
                val version = header[1].toInt() shr 3 and 3
                val samples = when (header[1].toInt() shr 1 and 3) { 3 -> 384; 2 -> 1152; else -> if (version == 3) 1152 else 576 }
                val channels = if (header[3].toInt() shr 6 and 3 == 3) 1 else 2
                output.put(ByteArray(samples * channels * 2))
            }
        })
        MediaCodecUtil.clearDecoderInfoCache()
        setNetwork("wifi")
    }

    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /**
     * The device's network as a person sets it in the phone's settings (wifi, cellular, none), for
     * this and later processes: the active network is lost, then the new one comes up with its
     * capabilities, and the app's network callbacks hear of each as Android tells them.
     */
    fun setNetwork(kind: String) {
        val type = mapOf("wifi" to ConnectivityManager.TYPE_WIFI, "cellular" to ConnectivityManager.TYPE_MOBILE, "none" to null)
        require(kind in type) { "Unknown network '$kind' (wifi, cellular, none)" }
        val system = shadowOf(connectivity)
        system.setDefaultNetworkActive(false)
        system.setActiveNetworkInfo(type[kind]?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, true) })
        if (type[kind] == null) return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(if (kind == "wifi") NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(capabilities).addCapability(it) }
        if (kind == "wifi") shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        system.setDefaultNetworkActive(true)
        system.setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Starts the app's process: a new OneApplication, attached and created as Android does it. */
    fun startProcess() {
        val thread = RuntimeEnvironment.getActivityThread() as ActivityThread
        val packageInfo = ReflectionHelpers.getField<Any>(RuntimeEnvironment.getApplication().baseContext, "mPackageInfo")
        val context = ReflectionHelpers.callStaticMethod<Context>(
            Class.forName("android.app.ContextImpl"), "createAppContext",
            ClassParameter(ActivityThread::class.java, thread), ClassParameter(packageInfo.javaClass, packageInfo),
        )
        val app = OneApplication()
        ReflectionHelpers.setField(thread, "mInitialApplication", app)
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach", ClassParameter(Context::class.java, context))
        ReflectionHelpers.callInstanceMethod<Any>(context, "setOuterContext", ClassParameter(Context::class.java, app))
        ReflectionHelpers.setField(packageInfo, "mApplication", app)
        RuntimeEnvironment.setApplicationSupplier { app }
        RuntimeEnvironment.application = app
        application = app
        // The process is the app's default one, named as its ApplicationInfo names it (WorkManager schedules only there).
        app.applicationInfo.processName = app.packageManager.getApplicationInfo(app.packageName, 0).processName
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        running = true
        // The manifest's content providers, created before the application's onCreate as Android creates them.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty().forEach { info ->
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java)).create(info)
        }
        InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(app)
        // The services the app binds: Android creates one when the app binds it (here, with the process).
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        services.forEach { info ->
            val component = ComponentName(app, info.name)
            val service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service::class.java), Intent().setComponent(component)).create().get()
            service.onBind(Intent().setComponent(component))?.let { shadowOf(app).setComponentNameAndServiceForBindService(component, it) }
                ?: service.onDestroy()
        }
    }

    /**
     * Ends the process as Android does: its windows and receivers go, its stored data stays. The
     * main looper and the JVM are shared with the new process, so work the old one queued still runs.
     */
    fun killProcess() {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        Screen.allWindows().forEach {
            ReflectionHelpers.callInstanceMethod<Any>(global, "removeView", ClassParameter(View::class.java, it), ClassParameter(Boolean::class.java, true))
        }
        val manifestReceivers = RuntimeEnvironment.getApplication()
        shadowOf(manifestReceivers).registeredReceivers.filter { it.context !== manifestReceivers }
            .forEach { it.context.unregisterReceiver(it.broadcastReceiver) }
        // Its androidx.startup state goes too: the next process starts ProcessLifecycleOwner afresh, with no activity counted.
        newProcessLifecycle()
        // Its network callbacks go with it.
        shadowOf(connectivity).networkCallbacks.toList().forEach(connectivity::unregisterNetworkCallback)
        stack.clear()
        running = false
        pictureInPicture = null
        home = false
    }

    /**
     * Plays the activity manager after the app ran: brings up the activities it started, in the order
     * it started them, and takes down those it finished. Intents for other apps are returned.
     */
    fun sync(): List<Intent> {
        val others = mutableListOf<Intent>()
        while (true) {
            val started = nextStarted() ?: break
            if (!start(started.intent, started.requestCode)) others += started.intent
        }
        // The services the app started: created and given their start command, as Android does (others' are returned).
        generateSequence { shadowOf(application).nextStartedService }.forEach { intent ->
            val component = intent.component?.takeIf { it.packageName == application.packageName } ?: return@forEach run { others += intent }
            val type = Class.forName(component.className).asSubclass(Service::class.java)
            Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts)
        }
        while (stack.isNotEmpty() && stack.last().activity.isFinishing) finishTop()
        // The activity on top entered picture-in-picture itself (enterPictureInPictureMode): Android shrinks it to its window over home.
        stack.lastOrNull()?.takeIf { !home && pictureInPicture == null && it.activity.isInPictureInPictureMode }?.let { entry ->
            pictureInPicture = entry.activity
            entry.activity.onPictureInPictureModeChanged(true, entry.activity.resources.configuration)
            entry.controller.pause()
            home = true
        }
        return others
    }

    /** The activities the app started and Android has not brought up yet. */
    fun pendingStarts(): List<Intent> = generateSequence { nextStarted() }.map { it.intent }.toList()

    private fun nextStarted(): ShadowActivity.IntentForResult? {
        val instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation())
        ReflectionHelpers.callInstanceMethod<Intent?>(instrumentation, "getNextStartedActivity") ?: return null
        return ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")
    }

    /** Starts [intent] as Android would; false when it is for another app. */
    fun start(intent: Intent, requestCode: Int = -1): Boolean {
        val info = application.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != application.packageName) return false
        val type = Class.forName(info.name)
        val existing = stack.indexOfLast { it.activity.javaClass == type }
        val flags = intent.flags
        when {
            flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 -> {
                while (stack.isNotEmpty()) stack.removeLast().controller.pause().stop().destroy()
                push(type, intent, requestCode)
            }
            existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) -> {
                while (stack.size > existing + 1) stack.removeLast().controller.pause().stop().destroy()
                bringBack(stack.last(), intent)
            }
            existing >= 0 && flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0 -> {
                val entry = stack.removeAt(existing)
                if (existing < stack.size) background(stack.last())
                stack += entry
                bringBack(entry, intent)
            }
            existing == stack.lastIndex && existing >= 0 &&
                (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) ->
                bringBack(stack.last(), intent)
            else -> push(type, intent, requestCode)
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun push(type: Class<*>, intent: Intent, requestCode: Int) {
        val below = stack.lastOrNull()
        below?.takeIf { !home }?.controller?.pause()
        home = false
        stack += Entry(Robolectric.buildActivity(type as Class<Activity>, intent).setup(), requestCode, intent)
        below?.let(::background)
    }

    private fun background(entry: Entry) {
        if (entry.activity == pictureInPicture) leavePictureInPicture()
        val lifecycle = (entry.activity as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState
        if (lifecycle?.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) == true) entry.controller.pause()
        if (lifecycle?.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) == true) entry.controller.stop()
        show(entry.activity, false)
    }

    private fun bringBack(entry: Entry, intent: Intent?) {
        home = false
        if (entry.activity == pictureInPicture) leavePictureInPicture()
        intent?.let { entry.controller.newIntent(it) }
        val lifecycle = (entry.activity as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState
        if (lifecycle?.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) != true) entry.controller.restart()
        if (lifecycle?.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) != true) entry.controller.resume()
        show(entry.activity, true)
        entry.controller.windowFocusChanged(true)
    }

    private fun finishTop() {
        val done = stack.removeLast()
        if (done.activity == pictureInPicture) pictureInPicture = null
        done.controller.pause()
        stack.lastOrNull()?.let { below ->
            if (done.requestCode >= 0) {
                shadowOf(below.activity).receiveResult(done.intent, shadowOf(done.activity).resultCode, shadowOf(done.activity).resultIntent)
            }
            if (!home) bringBack(below, null)
        }
        done.controller.stop().destroy()
    }

    /** The home button: the user leaves; the app goes to picture-in-picture where it set that up, else to the background. */
    fun pressHome() {
        val entry = stack.lastOrNull()?.takeIf { !home } ?: return
        entry.controller.userLeaving()
        val params = ActivityClientShadow.params[ReflectionHelpers.getField<IBinder>(entry.activity, "mToken")]
        val activity = entry.activity
        if (activity.isInPictureInPictureMode || params?.isAutoEnterEnabled == true &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            if (!activity.isInPictureInPictureMode) ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", true)
            pictureInPicture = activity
            activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
            entry.controller.pause()
        } else {
            background(entry)
        }
        home = true
    }

    /** Back from home: the app's task comes to the front again. */
    fun resumeApp() {
        stack.lastOrNull()?.let { bringBack(it, null) }
    }

    private fun leavePictureInPicture() {
        val activity = pictureInPicture ?: return
        pictureInPicture = null
        ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false)
        activity.onPictureInPictureModeChanged(false, activity.resources.configuration)
    }

    /**
     * The web view's engine, as far as a person signing in on its page needs: the shown page's form
     * is sent with [fields] (its own inputs kept), redirects are followed, each page is told to the
     * app's client as it starts.
     */
    fun submitWebForm(web: WebView, fields: String) {
        val page = URL(shadowOf(web).lastLoadedUrl ?: error("The web view shows no page"))
        val html = page.readText()
        val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(html)?.groupValues?.get(1) ?: error("No form on $page")
        val values = Regex("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").findAll(html).associate { it.groupValues[1] to it.groupValues[2] } +
            fields.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        var url = URL(page, action)
        var body: String? = values.entries.joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value, "UTF-8") }
        val client = shadowOf(web).webViewClient
        while (true) {
            client.onPageStarted(web, url.toString(), null)
            val connection = (url.openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            body?.let {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { out -> out.write(it.toByteArray()) }
            }
            val next = connection.getHeaderField("Location")?.takeIf { connection.responseCode in 300..399 }
            connection.disconnect()
            url = URL(url, next ?: break)
            body = null
        }
        client.onPageFinished(web, url.toString())
    }

    /** The remote actions the app gave its picture-in-picture window. */
    fun pictureInPictureActions(activity: Activity): List<String> =
        ActivityClientShadow.params[ReflectionHelpers.getField<IBinder>(activity, "mToken")]?.actions?.map { it.title.toString() } ?: emptyList()

    /** Shows or hides the windows of [activity] (its own and its dialogs'), as Android does when it stops. */
    private fun show(activity: Activity, visible: Boolean) {
        Screen.windowsOf(activity).forEach { it.visibility = if (visible) View.VISIBLE else View.INVISIBLE }
    }


    /** The TV's own provider (android.media.tv) on a TV device, else null. */
    var tvProvider: TvProvider? = null
        private set

    /** The system's TV provider (android.media.tv): its Watch Next rows, in memory. */
    class TvProvider : ContentProvider() {
        val rows = mutableMapOf<Long, ContentValues>()

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, rows.size + 1L).also { rows[ContentUris.parseId(it)] = ContentValues(values) }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { (id, row) -> addRow(projection!!.map { if (it == "_id") id else row.get(it) }) } }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
            if (rows.containsKey(ContentUris.parseId(uri))) 1.also { rows[ContentUris.parseId(uri)] = ContentValues(values) } else 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
    }

    /** The system's side of picture-in-picture: the params each activity set (by its token). */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    class ActivityClientShadow {
        @Implementation
        fun setPictureInPictureParams(token: IBinder, params: PictureInPictureParams) {
            Companion.params[token] = params
        }

        companion object {
            val params = mutableMapOf<IBinder, PictureInPictureParams>()
        }
    }

    /** Google Play services as the device reports them: there on a phone, tablet and Android TV, not on a Fire TV. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesShadow {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = if (available) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minVersion: Int): Int = isGooglePlayServicesAvailable(context)

        companion object {
            var available = false
        }
    }

    /** Thrown where the app ends its process (Runtime.exit) while [trapExit] runs. */
    class ProcessExit(val status: Int) : SecurityException("The app ended its process ($status)")

    companion object {
        /**
         * A new process's androidx.startup state (nothing started) and ProcessLifecycleOwner (no activity counted), keeping
         * its observers where the application has already added its own ([keepObservers]).
         */
        fun newProcessLifecycle(keepObservers: Boolean = false) {
            ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
            val process = ProcessLifecycleOwner.get()
            val observers = ReflectionHelpers.getField<Iterable<Map.Entry<LifecycleObserver, Any>>>(
                ReflectionHelpers.getField<LifecycleRegistry>(process, "registry"), "observerMap",
            ).map { it.key }.takeIf { keepObservers }.orEmpty()
            ReflectionHelpers.setField(process, "registry", LifecycleRegistry(process).apply { observers.forEach(::addObserver) })
            mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (field, value) -> ReflectionHelpers.setField(process, field, value) }
        }

        /** Runs [block] with the app's Runtime.exit turned into [ProcessExit], so the driver's JVM lives on. */
        @Suppress("DEPRECATION", "removal")
        fun <T> trapExit(block: () -> T): T {
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) = Unit
                override fun checkPermission(perm: Permission, context: Any?) = Unit
                override fun checkExit(status: Int) = throw ProcessExit(status)
            })
            try {
                return block()
            } finally {
                System.setSecurityManager(null)
            }
        }
    }
}
