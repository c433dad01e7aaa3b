package databinding.condition

import java.io.Serializable

import app.extensions.getOrDefaultValue

interface BindingDictionary : Serializable {
    val rootKey: String

    // Can be a Map<String, Any> or a List<Any>
    val dictionary: Any

    /**
     * Yields null for a non-list receiver or an out-of-range index instead of throwing.
     */
    fun get(obj: Any?, index: Int): Any? = (obj as? List<*>)?.getOrNull(index)

    fun get(obj: Any?, key: String): Any? = (obj as? Map<String, Any?>)?.getOrDefaultValue(key, null)
}
