/*
 * Translation config keyed by namespace that serves as a binding dictionary rooted at the
 * "translations" namespace; its serializer builds both maps from one JSON object.
 */
package tv.accedo.one.core.model.config

import databinding.condition.BindingDictionary
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable(with = OneTranslationsSerializer::class)
data class OneTranslations(
    val translations: Map<String, Any?> = emptyMap(),
    @Transient
    val jsonByNamespace: Map<String, String> = emptyMap()
) :
    BindingDictionary {
    /**
     * Binding lookups start under translations["translations"], not the top-level map.
     */
    override val rootKey: String = DEFAULT_NAMESPACE

    // Falls back to an empty map when the default namespace is absent
    override val dictionary: Any = translations[DEFAULT_NAMESPACE] ?: emptyMap<String, Any>()

    companion object {
        const val DEFAULT_NAMESPACE: String = "translations"
    }
}
