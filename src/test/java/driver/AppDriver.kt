package driver

import android.app.NotificationManager
import android.app.SearchManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import app.StubBackedApp
import com.bloomberg.btva.R
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendServer
import timber.log.Timber
import tv.accedo.one.app.bootstrap.BootstrapActivity
import tv.accedo.one.core.model.OneAction

/**
 * A driver for people, not a test (surefire's default patterns do not match its name): starts the
 * backend stand-in on localhost and the app on a device of -Ddriver.device (phone, tablet, tv,
 * firetv) under Robolectric, [Host] playing Android's part, and runs the steps of -Ddriver.script
 * (or the file -Ddriver.scriptFile), separated by ';' or new lines, printing what the screen shows
 * after each step and writing target/driver/NN-step.png:
 *   tap:TEXT_OR_ID   touch:TEXT_OR_ID   type:ID_LABEL_OR_TEXT=words   back   key:DPAD_DOWN   wait:SECONDS
 *   allow | deny (a permission request)   home   resume   launch (from the launcher)   inspect:TEXT_OR_ID
 *   deeplink:btva://app/page/home   action:{"kind":"NAVIGATE_TO_INTERNAL_VIEW","parameters":{"view":"SEARCH"}}
 *   broadcast:ACTION (sent as another app would)   suggest:words (the search suggestions, as global search asks)
 *   network:wifi|cellular|none (the device's network, as its settings set it)
 *   end (the app swiped away from the recent apps: its process ends; launch starts it again)
 * -Ddriver.log=true also prints the app's log.
 * mvn test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false -Ddriver.script='tap:Accept all;allow;wait:2;tap:Search'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = android.app.Application::class,
    shadows = [Host.ActivityClientShadow::class, Host.PlayServicesShadow::class],
    instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"],
)
class AppDriver {
    private val json = Json { ignoreUnknownKeys = true; serializersModule = OneAction.serializersModule }
    private val host = Host(System.getProperty("driver.device") ?: "phone")
    private var broadcastsSeen = 0
    private val notificationsSeen = mutableSetOf<Int>()

    @Test
    fun run() {
        if (System.getProperty("driver.log") == "true") Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = println("[log $priority] $message ${t ?: ""}")
        })
        val server = BackendServer.start(0)
        println("[backend stand-in: ${server.baseUrl()}]")
        val script = System.getProperty("driver.scriptFile")?.let { File(it).readText() }
            ?: System.getProperty("driver.script") ?: "wait:3"
        val given = script.split(';', '\n').map(String::trim).filter { it.isNotEmpty() && !it.startsWith("#") }
        // Network steps given first set the device's network before the app's first start.
        val steps = given.takeWhile { it.startsWith("network:") } + "launch" + given.dropWhile { it.startsWith("network:") }
        val out = File("target/driver").apply { deleteRecursively(); mkdirs() }
        try {
            Host.trapExit {
                steps.forEachIndexed { index, step ->
                    val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
                    try {
                        run(verb == "launch" || verb == "network") { perform(verb, arg, server) }
                    } catch (e: Exception) {
                        println("Step '$step' failed: ${e.message}")
                    }
                    idle(if (verb == "wait") 0 else 1000)
                    report(index, step, out)
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun perform(verb: String, arg: String, server: BackendServer) {
        when (verb) {
            "launch" -> {
                if (!host.running) {
                    if (!host.deviceReady) host.setUpDevice()
                    StubBackedApp.pointAt(server)
                    host.startProcess()
                }
                host.start(host.application.packageManager.getLaunchIntentForPackage(host.application.packageName)!!)
            }
            "tap" -> Screen.clickable(arg).also { require(it.isEnabled) { "'$arg' is disabled" } }.performClick()
            "touch" -> Screen.touch(arg)
            "swipe" -> Screen.touch(arg, swipe = true)
            "type" -> Screen.type(arg.substringBefore('='), arg.substringAfter('='))
            "back" -> key("BACK")
            "key" -> key(arg)
            "deeplink" -> host.start(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "action" -> host.activities.filterIsInstance<BootstrapActivity>().last()
                .onAction(json.decodeFromString(OneAction.serializer(), arg))
            "allow", "deny" -> Screen.answerPermissions(host.top ?: error("No activity shown"), verb == "allow")
            "home" -> host.pressHome()
            "end" -> host.killProcess()
            "resume" -> host.resumeApp()
            "broadcast" -> host.application.sendBroadcast(Intent(arg)).also { broadcastsSeen++ }
            "suggest" -> suggest(arg)
            "network" -> {
                if (!host.deviceReady) host.setUpDevice()
                host.setNetwork(arg).also { server.setReachable(arg != "none") }
            }
            "web" -> host.submitWebForm(Screen.views().filterIsInstance<WebView>().single(), arg)
            "inspect" -> generateSequence(Screen.find(arg)) { it.parent as? View }.forEach {
                val at = IntArray(2).also(it::getLocationOnScreen)
                println("  ${it.javaClass.simpleName} #${Screen.idName(it)} at ${at[0]},${at[1]} ${it.width}x${it.height} alpha=${it.alpha}" +
                    ((it as? android.widget.TextView)?.let { t -> " colour=#%08X size=%.0fpx".format(t.currentTextColor, t.textSize) } ?: ""))
            }
            "wait" -> idle((arg.toDoubleOrNull() ?: 1.0).times(1000).toLong())
            else -> println("Unknown step '$verb'")
        }
    }

    /** Runs the app for about [millis]; Android's part (activities started and finished, a relaunch) is played in between. */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            run { Screen.idle(100) }
        } while (System.currentTimeMillis() < end)
    }

    private fun run(always: Boolean = false, block: () -> Unit) {
        if (!host.running && host.deviceReady && !always) return
        try {
            block()
        } catch (e: Throwable) {
            val exit = generateSequence(e) { it.cause }.filterIsInstance<Host.ProcessExit>().firstOrNull()
            // The driver's own complaints (nothing to tap, an unknown key, no web view or app for its collection calls) come from its code.
            if (exit == null && e.stackTrace.firstOrNull { !it.className.startsWith("kotlin.") }?.className?.startsWith("driver.") == true) throw e
            if (exit == null) {
                // An uncaught exception ends the app's process, as on a device.
                println("[the app crashed: ${generateSequence(e) { it.cause }.joinToString("\n  caused by ")}]")
                e.stackTrace.take(12).forEach { println("    at $it") }
                return host.killProcess()
            }
            // The app ended its process; Android starts the activity it launched last in a new one.
            val pending = host.pendingStarts()
            println("[the app ended its process (exit ${exit.status}); a new process starts for: ${pending.joinToString()}]")
            host.killProcess()
            host.startProcess()
            pending.forEach { host.start(it) }
        }
        if (host.running) host.sync().forEach { println("[started: $it]") }
    }

    /** A key of the device (a remote's on a TV) pressed on the focused window, with the focus moving as Android moves it. */
    private fun key(name: String) {
        val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key '$name'" }
        val window = Screen.roots().lastOrNull() ?: error("No window shown")
        if (!window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))) {
            val direction = mapOf(
                KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
            )[code]
            if (direction != null) {
                val focused = window.findFocus()
                if (focused == null) window.requestFocus(direction) else focused.focusSearch(direction)?.requestFocus(direction)
            }
        }
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** Asks the app's search suggestions as global search does, with the query as the selection argument. */
    private fun suggest(words: String) {
        val uri = Uri.parse("content://${host.application.getString(R.string.search_content_provider)}/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        val rows = host.application.contentResolver.query(uri, null, " ?", arrayOf(words), null)
        if (rows == null) println("[suggestions: none (no answer)]")
        rows?.use {
            println("[suggestions: ${it.count} rows]")
            while (it.moveToNext()) println("  " + listOf(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                .joinToString(" | ") { column -> it.getColumnIndex(column).takeIf { i -> i >= 0 }?.let(it::getString) ?: "" })
        }
    }

    private fun report(index: Int, step: String, out: File) {
        println("==== ${index}: $step")
        if (!host.running) return println("[the app is not running]")
        val top = host.top
        top?.let { Screen.pendingPermissions(it) }?.let { println("[permission request: $it] (allow / deny)") }
        val broadcasts = shadowOf(host.application).broadcastIntents
        broadcasts.drop(broadcastsSeen).forEach { println("[broadcast: ${it.action} package=${it.`package`} extras=${it.extras?.let { e -> e.keySet().associateWith(e::get) }}]") }
        broadcastsSeen = broadcasts.size
        host.application.getSystemService(NotificationManager::class.java).activeNotifications
            .filter { notificationsSeen.add(it.id) }
            .forEach { n -> println("[notification: ${n.notification.extras.getCharSequence("android.title")} actions=${n.notification.actions?.map { it.title }}]") }
        host.tvProvider?.rows?.values?.takeIf { it.isNotEmpty() }?.let { rows ->
            println("[watch next: ${rows.joinToString { "${it.getAsString("title")} (${it.getAsString("intent_uri")}, at ${it.get("last_playback_position_millis")} ms)" }}]")
        }
        host.inPictureInPicture?.let { println("[picture-in-picture: ${it.javaClass.simpleName}, actions ${host.pictureInPictureActions(it)}]") }
        when {
            host.activities.isEmpty() -> println("[the app has closed]")
            top == null -> println("[home screen: the app is in the background]")
            else -> println("[activity: ${top.javaClass.simpleName}]")
        }
        println(Screen.describe())
        Screen.roots().lastOrNull()?.findFocus()?.let { focused ->
            val text = Screen.textsIn(focused).firstOrNull() ?: (focused.contentDescription ?: "")
            println("[focus: ${focused.javaClass.simpleName} #${Screen.idName(focused)} '$text']")
        }
        val name = "%02d-%s.png".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        runCatching {
            val display = host.application.resources.displayMetrics
            val bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val pip = host.inPictureInPicture
            if (top == null) canvas.drawColor(Color.DKGRAY)
            val windows = if (top == null && pip != null) Screen.windowsOf(pip) else Screen.roots()
            windows.forEach { window ->
                val at = IntArray(2).also(window::getLocationOnScreen)
                canvas.save()
                // The picture-in-picture window: the player's window, small, in a corner of the home screen.
                if (top == null) canvas.translate(display.widthPixels * 0.63f, display.heightPixels * 0.63f).also { canvas.scale(0.35f, 0.35f) }
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
            File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[screen: target/driver/$name]")
        }.onFailure { println("[no picture: $it]") }
    }
}
