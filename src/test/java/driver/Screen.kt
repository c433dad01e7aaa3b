package driver

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * What a person sees of the app under Robolectric: the visible views of every window (activity,
 * dialogs), found by their text or id, tapped, typed into. The main looper is run in short steps
 * while the app's own threads (network, database) do their work.
 */
object Screen {
    /** Runs the main looper for about [millis] of clock and wall time. */
    fun idle(millis: Long = 100) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Runs the main looper until [done] holds (true) or [timeoutMillis] pass (false). */
    fun waitFor(timeoutMillis: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            idle(50)
        }
        return done()
    }

    /** The root views of all windows, shown or not, bottom to top. */
    fun allWindows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
    }

    /** The root views of the windows shown, bottom to top: an activity's own window under its dialogs, as Android stacks them. */
    fun roots(): List<View> = allWindows().filter { it.isShown }.sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }

    /** The windows of [activity]: its own, its dialogs' and its pop-ups' (by their window tokens). */
    fun windowsOf(activity: Activity): List<View> {
        val tokens = setOf(activity.window.attributes.token, activity.window.decorView.windowToken)
        return allWindows().filter { (it.layoutParams as? WindowManager.LayoutParams)?.token in tokens }
    }

    /** The visible views of all windows, depth first. */
    fun views(): List<View> = roots().flatMap { walk(it) }

    private fun walk(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { walk(group.getChildAt(it)) } } ?: emptyList())

    /** The visible texts, in screen order. */
    fun texts(): List<String> = roots().flatMap(::textsIn)

    /** The visible texts of [view] and its children. */
    fun textsIn(view: View): List<String> = walk(view).mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotBlank) }

    /** The view whose text or id name is [key] (an exact text first). */
    fun find(key: String): View? = views().let { all ->
        all.firstOrNull { (it as? TextView)?.text?.toString() == key }
            ?: all.firstOrNull { idName(it) == key }
            ?: all.firstOrNull { (it as? TextView)?.text?.toString()?.contains(key, ignoreCase = true) == true }
    }

    /** Taps [key]: the view or its nearest clickable ancestor. */
    fun tap(key: String) {
        clickable(key).performClick()
    }

    /** The view [key] or its nearest clickable ancestor. */
    fun clickable(key: String): View {
        var view: View? = find(key) ?: error("Nothing on screen named '$key'. Screen: ${texts()}")
        while (view != null && !view.isClickable) view = view.parent as? View
        return view ?: error("'$key' is not clickable")
    }

    /** A finger on the middle of [key] and off again: the window's views get the touch as a screen's would. */
    fun touch(key: String, swipe: Boolean = false) {
        val view = find(key) ?: error("Nothing on screen named '$key'. Screen: ${texts()}")
        val window = view.rootView
        val (at, origin) = IntArray(2).also(view::getLocationOnScreen) to IntArray(2).also(window::getLocationOnScreen)
        val x = at[0] - origin[0] + view.width / 2f
        val y = at[1] - origin[1] + view.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        // A swipe drags the finger leftwards over most of the window's width, in ten moves 16 ms apart.
        val moves = if (swipe) (1..10).map { MotionEvent.ACTION_MOVE to it } else emptyList()
        (listOf(MotionEvent.ACTION_DOWN to 0) + moves + (MotionEvent.ACTION_UP to moves.size)).forEach { (action, step) ->
            if (step > 0) idle(16)
            val dx = window.width * 0.08f * step
            MotionEvent.obtain(time, time + step * 16L, action, x - dx, y, 0).also(window::dispatchTouchEvent).recycle()
        }
    }

    /** Types [text] into the field [key]: its id or hint, or the label shown with it. */
    fun type(key: String, text: String) {
        val all = views()
        val field = all.filterIsInstance<EditText>().firstOrNull { idName(it) == key || it.hint?.toString() == key }
            ?: generateSequence(find(key)) { it.parent as? View }.firstNotNullOfOrNull { around -> walk(around).firstOrNull { it is EditText } } as? EditText
            ?: error("No text field named '$key'")
        field.requestFocus()
        field.setText(text)
        field.setSelection(text.length)
    }

    /** The id's resource name; generated ids (no package byte) have none. */
    fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /** One line a visible view that shows something: kind, id and text; lists with their rows. */
    fun describe(): String = roots().joinToString("\n") { root ->
        "[window ${root.javaClass.simpleName}]\n" + walk(root).mapNotNull { view ->
            val id = idName(view)?.let { "#$it " } ?: ""
            val depth = generateSequence(view.parent) { it.parent }.count()
            val indent = "  ".repeat(minOf(depth, 12)) + if (view.width == 0 || view.height == 0) "(no size) " else ""
            when {
                view is WebView -> "$indent${id}web view '${shadowOf(view).lastLoadedUrl ?: ""}'"
                view is EditText -> "$indent${id}field '${view.text}' hint='${view.hint ?: ""}'"
                view is TextView && view.text.isNotBlank() ->
                    "$indent$id${if (view.isClickable) "button" else "text"} '${view.text}'"
                view is RecyclerView -> "$indent${id}list (${view.adapter?.itemCount ?: 0} rows)"
                else -> null
            }
        }.joinToString("\n")
    }

    /** The fragments shown in [activity], nested ones indented. */
    fun fragments(activity: FragmentActivity): String {
        fun list(manager: FragmentManager, depth: Int): List<String> = manager.fragments.filter { it.isVisible }.flatMap {
            listOf("  ".repeat(depth) + it.javaClass.simpleName + (it.tag?.let { tag -> " ($tag)" } ?: "")) +
                list(it.childFragmentManager, depth + 1)
        }
        return list(activity.supportFragmentManager, 0).joinToString("\n")
    }

    /** The permissions [activity] asked for and nobody answered yet, or null. */
    fun pendingPermissions(activity: Activity): String? =
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.requestedPermissions?.joinToString()

    private var answered: Any? = null

    /** Answers the pending permission request as a person would in the system dialog. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: error("No permission request")
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        answered = request
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }
}
