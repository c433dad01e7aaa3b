package driver

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.StubBackedApp
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendServer
import timber.log.Timber
import tv.accedo.one.app.bootstrap.BootstrapActivity
import tv.accedo.one.core.model.OneAction

/**
 * A driver for people, not a test (surefire's default patterns do not match its name): starts the
 * backend stand-in on localhost, launches the launcher activity under Robolectric and runs the steps
 * of -Ddriver.script (or the file -Ddriver.scriptFile), separated by ';' or new lines, printing what
 * the screen shows after each step and writing target/driver/NN-step.png:
 *   tap:TEXT_OR_ID   type:ID_OR_TEXT=words   back   wait:SECONDS   allow | deny (a permission request)
 *   inspect:TEXT_OR_ID (the view and its parents: place, size, alpha)
 *   deeplink:btva://app/page/home   action:{"kind":"NAVIGATE_TO_INTERNAL_VIEW","parameters":{"view":"SEARCH"}}
 * -Ddriver.log=true also prints the app's log.
 * mvn test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false -Ddriver.script='tap:Accept all;allow;wait:2;tap:Search'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDriver {
    private val json = Json { ignoreUnknownKeys = true; serializersModule = OneAction.serializersModule }

    @Test
    fun run() {
        if (System.getProperty("driver.log") == "true") Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = println("[log $priority] $message ${t ?: ""}")
        })
        val server = BackendServer.start(0)
        val app = StubBackedApp(server)
        val script = System.getProperty("driver.scriptFile")?.let { File(it).readText() }
            ?: System.getProperty("driver.script") ?: "wait:3"
        val steps = listOf("launch") + script.split(';', '\n').map(String::trim).filter { it.isNotEmpty() && !it.startsWith("#") }
        val out = File("target/driver").apply { deleteRecursively(); mkdirs() }
        val intent = app.application.packageManager.getLaunchIntentForPackage(app.application.packageName)!!
        val controller = Robolectric.buildActivity(BootstrapActivity::class.java, intent)
        try {
            steps.forEachIndexed { index, step ->
                val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
                val activity: FragmentActivity = controller.get()
                try {
                    when (verb) {
                        "launch" -> controller.setup()
                        "tap" -> Screen.tap(arg)
                        "type" -> Screen.type(arg.substringBefore('='), arg.substringAfter('='))
                        "back" -> Screen.roots().last().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            .also { Screen.roots().last().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) }
                        "deeplink" -> controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                        "action" -> (activity as BootstrapActivity).onAction(json.decodeFromString(OneAction.serializer(), arg))
                        "allow", "deny" -> Screen.answerPermissions(activity, verb == "allow")
                        "inspect" -> generateSequence(Screen.find(arg)) { it.parent as? View }.forEach {
                            val at = IntArray(2).also(it::getLocationOnScreen)
                            println("  ${it.javaClass.simpleName} #${Screen.idName(it)} at ${at[0]},${at[1]} ${it.width}x${it.height} alpha=${it.alpha}" +
                                ((it as? android.widget.TextView)?.let { t -> " colour=#%08X size=%.0fpx".format(t.currentTextColor, t.textSize) } ?: ""))
                        }
                        "wait" -> Screen.idle((arg.toDoubleOrNull() ?: 1.0).times(1000).toLong())
                        else -> println("Unknown step '$step'")
                    }
                } catch (e: Exception) {
                    println("Step '$step' failed: $e")
                }
                Screen.idle(if (verb == "wait") 0 else 1000)
                report(index, step, controller.get(), out)
            }
        } finally {
            server.stop()
        }
    }

    private fun report(index: Int, step: String, activity: FragmentActivity, out: File) {
        println("==== ${index}: $step")
        Screen.pendingPermissions(activity)?.let { println("[permission request: $it] (allow / deny)") }
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("[started: $it]") }
        if (activity.isFinishing) println("[the activity has finished]")
        println(Screen.describe())
        val name = "%02d-%s.png".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        runCatching {
            val root: View = Screen.roots().firstOrNull() ?: return
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            Screen.roots().forEach { window ->
                val at = IntArray(2).also(window::getLocationOnScreen)
                Canvas(bitmap).apply { translate(at[0].toFloat(), at[1].toFloat()) }.also(window::draw)
            }
            File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[screen: target/driver/$name]")
        }.onFailure { println("[no picture: $it]") }
    }
}
