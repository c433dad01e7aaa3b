package databinding.condition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.Serializable
import app.extensions.mergeContextFrom
import app.extensions.mergeElementDictionary
import tv.accedo.one.core.databinding.BindingContext

/**
 * A binding context over a plain map of values. The app-wide contexts (ThemeBindings,
 * ResourceBindings) are MapDictionary objects whose values change in place; observers of
 * [liveData] hear of every change. They are written on any thread while views read them off the
 * main thread, so a reader always sees one whole version of the values (see [SnapshotMap]).
 */
open class MapDictionary(initial: Map<String, Any?> = emptyMap()) : BindingContext() {
    final override val values: SnapshotMap = SnapshotMap(initial)

    @Transient
    private var changes: MutableLiveData<BindingContext>? = null

    /** The context as it stands; callers extend it with plusElement or replace it with setCurrent. */
    val current: MapDictionary
        get() = this

    val rootContext: MapDictionary
        get() = this

    val bindingContext: BindingContext
        get() = this

    val globalContext: MapDictionary
        get() = this

    /** Replaces every value with those of [context]. */
    @Synchronized
    fun setCurrent(context: BindingContext) {
        values.replaceWith(context.values)
        publish()
    }

    /** Merges [element] under its root key, nested maps key by key. */
    @Synchronized
    fun update(element: BindingDictionary?) {
        mergeElementDictionary(element)
        publish()
    }

    fun updateBindings(element: BindingDictionary?) = update(element)

    fun updateConsent(element: BindingDictionary?) = update(element)

    fun addDictionary(element: BindingDictionary?) = update(element)

    fun addValues(element: BindingDictionary?) = update(element)

    /** Merges every value of [context] in, nested maps key by key. */
    @Synchronized
    fun setBindingContext(context: BindingContext?) {
        values.replaceWith(BindingContext(values).mergeContextFrom(context).values)
        publish()
    }

    /** Tells the observers again, so they redraw from the values as they are after a failed refresh. */
    fun notifyFailure() = publish()

    @Synchronized
    fun liveData(): LiveData<BindingContext> =
        changes ?: MutableLiveData<BindingContext>(this).also { changes = it }

    fun bindingLiveData(): LiveData<BindingContext> = liveData()

    fun text(key: String, default: String = key): String = translate(key, default)

    fun lookupText(key: String): String = translate(key)

    private fun publish() {
        changes?.postValue(this)
    }
}

/**
 * The values as one map that is replaced whole on each write: reads and iterations go over the
 * version current when they began, so a reader on another thread never meets a half-written map.
 */
class SnapshotMap(initial: Map<String, Any?>) : AbstractMutableMap<String, Any?>(), Serializable {
    @Volatile
    private var current: Map<String, Any?> = LinkedHashMap(initial)

    /** Puts [replacement] in place of every value at once. */
    @Synchronized
    fun replaceWith(replacement: Map<String, Any?>) {
        current = LinkedHashMap(replacement)
    }

    /** Runs [block] on a copy of the values, which then replaces them. */
    @Synchronized
    private fun <T> change(block: MutableMap<String, Any?>.() -> T): T {
        val next = LinkedHashMap(current)
        return next.block().also { current = next }
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any?>>
        get() = LinkedHashMap(current).entries
    override val size: Int get() = current.size
    override fun get(key: String): Any? = current[key]
    override fun containsKey(key: String): Boolean = current.containsKey(key)
    override fun put(key: String, value: Any?): Any? = change { put(key, value) }
    override fun putAll(from: Map<out String, Any?>) = change { putAll(from) }
    override fun remove(key: String): Any? = change { remove(key) }
    override fun clear() = change { clear() }
}
