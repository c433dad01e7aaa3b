package tv.accedo.one.core.databinding

import app.extensions.createUtcDateFormat
import app.extensions.getValueByKeyPath
import app.extensions.mergeContextFrom
import app.extensions.mergeElementDictionary
import app.translate.FirstFilter
import app.translate.SecondFilter
import app.translate.TranslateFilter
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import databinding.condition.BindingDictionary
import databinding.condition.KeyPathException
import databinding.condition.MapDictionary
import java.io.Serializable
import logging.Logger
import com.i18next.android.Operation.DefaultValue
import com.i18next.android.Operation.Interpolation
import com.i18next.android.Operation.MultiPostProcessing
import com.i18next.android.Operation.Plural
import liqp.ParseSettings
import liqp.Template
import liqp.filters.Date
import liqp.filters.Filter

/**
 * Holds binding values keyed by root key. plusElement and plus build a new context from a copy of
 * the top-level entries instead of merging into this one.
 */
open class BindingContext : Serializable {
    /**
     * Turning off FAIL_ON_EMPTY_BEANS lets templates render objects that have no serializable
     * properties without throwing.
     */
    private val settings: ParseSettings = ParseSettings.Builder()
        .withMapper(ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false))
        .build()

    open val values: MutableMap<String, Any?> = mutableMapOf()

    constructor(vararg elements: BindingDictionary?) {
        // Null elements are skipped. A later element with the same rootKey replaces an earlier
        // one.
        elements.forEach { e ->
            e?.let { values[it.rootKey] = it.dictionary }
        }
    }

    /**
     * Delegates to the vararg constructor with no elements, so values is empty before putAll.
     */
    constructor(map: Map<String, Any?>) : this() {
        values.putAll(map)
    }

    @PublishedApi
    internal val dictionary: MutableMap<String, Any?>
        get() = values

    /**
     * Evaluates a template string using Liquid syntax.
     * @param expression The template string to evaluate.
     * @param defaultValue The default value to return if the expression evaluation fails.
     */
    fun evaluate(expression: String, defaultValue: String = ""): String {
        var evaluatedExpression = expression

        // Text without '{' cannot hold Liquid syntax, so it is returned unchanged and never
        // parsed.
        if (expression.contains('{')) {
            try {
                evaluatedExpression = when {
                    // A lone placeholder skips the template engine. For example, "{{ user.name }}"
                    // is looked up as ["user", "name"], and a missing value gives "".
                    expression.matches(placeholderPattern) -> {
                        // Handles expressions that contain only a placeholder: "{{ keyPath }}"
                        var keyPath = expression.replace("{{", "").replace("}}", "").trim()

                        if (keyPath.contains("{{")) {
                            // Evaluate any embedded liquid syntax
                            keyPath = evaluate(keyPath)
                        }

                        getValueByKeyPath(this.values, keyPath.split("."))?.toString() ?: ""
                    }
                    else -> {
                        // Use the Liquid template engine if the expression contains other text or functional syntax that goes
                        // beyond a single placeholder string
                        Template.parse(expression, this.settings).renderUnguarded(this.values)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a parse error, returns defaultValue instead of throwing.
                Logger.w("Failed to evaluate liquid expression '$expression'. Returning default value of '$defaultValue'.")
                evaluatedExpression = defaultValue
            }
        }

        return evaluatedExpression
    }

    /** Resolves the placeholders of a key path or text; the same as evaluate with no default. */
    fun resolve(expression: String): String = evaluate(expression)

    fun getProvider(expression: String): String = evaluate(expression)

    /** The theme's colours by resource name, as ConfigRepository publishes them under "colorMap". */
    @Suppress("UNCHECKED_CAST")
    val colorResources: Map<String, Int>
        get() = (values["colorMap"] as? Map<String, Int>).orEmpty()

    /** The values, for lookups by key path. */
    val data: MutableMap<String, Any?>
        get() = values

    @Throws(KeyPathException::class)
    inline fun <reified T : Any> requireValue(keyPath: String): T {
        var evalKeyPath = keyPath

        // Embedded placeholders are resolved first. For example, "items.{{ index }}" with index =
        // 2 becomes "items.2".
        if (keyPath.contains("{{")) {
            evalKeyPath = evaluate(keyPath)
        }

        // Throws when the path is missing or the value is not a T. The message shows the path
        // before evaluation.
        return getValueByKeyPath(dictionary, evalKeyPath.split(".")) as? T
            ?: throw KeyPathException("KeyPath lookup for path '$keyPath' has failed.")
    }

    inline fun <reified T : Any?> lookupOrDefault(keyPath: String, defaultValue: T): T {
        var evalKeyPath = keyPath

        if (keyPath.contains("{{")) {
            evalKeyPath = evaluate(keyPath)
        }

        // A missing value, a null value or a value of another type all give defaultValue.
        return getValueByKeyPath(dictionary, evalKeyPath.split(".")) as? T
            ?: defaultValue
    }

    fun <T : BindingDictionary?> plusElement(element: T): BindingContext {
        // Top-level entries are copied into a new context. Nested maps are shared, not copied.
        return BindingContext(values).mergeElementDictionary(element)
    }

    operator fun <T : BindingContext?> plus(bindingContext: T): BindingContext {
        return BindingContext(values).mergeContextFrom(bindingContext)
    }

    fun toDictionary(): MapDictionary {
        return MapDictionary(values)
    }

    /**
     * Requests a string from the i18Next library
     * @param key The i18n key used to lookup the translation.
     * @param default The default parameter is optional but if no matching key found in the dictionary the default value will be returned.
     * @param count The count parameter is optional. It allows to select the plural form.
     */
    fun tr(
        key: String,
        default: String = key,
        count: Int = 1,
    ): String =
            TranslateFilter.i18next.t(
                key,
                MultiPostProcessing(
                    Interpolation(values),
                    Plural(count),
                    DefaultValue(default),
                )
            )

    /** The translation of [key] through i18next, with the context's values for interpolation. */
    fun translate(key: String, default: String = key, count: Int = 1): String = tr(key, default, count)

    companion object {
        // Matches only one placeholder made of letters, digits and dots, with optional whitespace
        // around it. "{{ a.b }}" matches. "{{ a | upcase }}" does not match and goes to Liquid.
        val placeholderPattern = "^\\s*\\{\\{\\s*[a-zA-Z0-9.]*\\s*\\}\\}\\s*$".toRegex()

        // Runs when BindingContext is first loaded, so the date pattern and filters are registered
        // before any evaluate call. Filter is loaded before its subclass Date: Filter's own start
        // makes a Date, so loading Date first here while another thread loads Filter hangs both.
        init {
            Filter.registerFilter(TranslateFilter())

            registerFilters()

            Date.addDatePattern(createUtcDateFormat().toPattern())
        }

        fun registerFilters() {
            Filter.registerFilter(FirstFilter())
            Filter.registerFilter(SecondFilter())
        }
    }

    /**
     * Locks on this instance. toList takes a snapshot of the entries before formatting.
     */
    @Synchronized
    override fun toString(): String {
        return dictionary.toList().toString()
    }
}
