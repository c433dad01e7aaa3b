package databinding.condition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.mergeContextFrom
import app.extensions.mergeElementDictionary
import tv.accedo.one.core.databinding.BindingContext

/**
 * A binding context over a plain map of values. The app-wide contexts (ThemeBindings,
 * ResourceBindings) are MapDictionary objects whose values change in place; observers of
 * [liveData] hear of every change.
 */
open class MapDictionary(values: Map<String, Any?> = emptyMap()) : BindingContext(values) {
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
        val replacement = context.values.toMap()
        values.clear()
        values.putAll(replacement)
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
        mergeContextFrom(context)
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
