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
    fun Any?.get(index: Int): Any? = (this as? List<*>)?.getOrNull(index)

    fun Any?.get(key: String): Any? = (this as? Map<*, *>)?.getOrDefaultValue(key, null)
}
