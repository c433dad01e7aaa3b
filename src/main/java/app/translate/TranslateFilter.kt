package app.translate

import android.content.Context
import app.debugflags.ThemeResources
import app.extensions.readRawResource
import com.i18next.android.I18Next
import com.i18next.android.Operation.DefaultValue
import com.i18next.android.Operation.Interpolation
import com.i18next.android.Operation.MultiPostProcessing
import com.i18next.android.Operation.Plural
import org.json.JSONException
import org.json.JSONObject
import liqp.TemplateContext
import liqp.filters.Filter

/**
 * Liquid filter named "translate" that uses its input as translation key and looks it up through
 * [com.i18next.android.I18Next].
 *
 * An optional first parameter is read as a number (1 by default) and passed on to the translation
 * together with the template variables.
 *
 * The translations are read as JSON from the [ThemeResources.Raw.TRANSLATIONS] resource by
 * [TranslateFilter.loadTranslations], each top-level entry being added as a namespace under
 * [DEFAULT_LOCALE]. Further translations can be added with [TranslateFilter.addTranslations].
 */
public class TranslateFilter : Filter("translate") {

    /**
     * Translates the input (a key).
     *
     * @param value the input value
     * @param context template context
     * @param params filter configuration
     * @return the translated value
     */
    override fun apply(value: Any, context: TemplateContext, vararg params: Any): Any {
        // The input is always read as a string, so a non-string value becomes the key in its
        // string form.
        val key = super.asString(value)
        val hasPath = params.isNotEmpty()
        // Without a parameter the number is 1. A fractional parameter is truncated by toInt, so
        // 2.7 becomes 2.
        val path =
            if (hasPath) super.asNumber(params[0]).toInt() else 1

        // Every lookup passes the template variables, the number and the key itself as options.
        val translation = i18next.t(
            key,
            MultiPostProcessing(Interpolation(context.variables), Plural(path), DefaultValue(key))
        )

        return translation
    }

    public companion object {
        public val i18next: I18Next = I18Next.getInstance()

        public const val DEFAULT_LOCALE: String = "en-us"

        /**
         * Defines if the translation filter is enabled or disabled globally.
         *
         * Setting it also updates the i18next options.
         */
        public var enabled: Boolean = false
            set(value) {
                // The field default false matches the option set in the init block, so the two
                // stay in step.
                field = value
                i18next.options.setEnabled(value)
            }

        /**
         * Defines the locale to be used ([DEFAULT_LOCALE] by default).
         */
        public var locale: String = DEFAULT_LOCALE
            set(value) {
                // The same locale goes to both u and q. The init block sets both to
                // DEFAULT_LOCALE, so they always hold the same value.
                field = value
                val options = i18next.options
                options.setLanguage(value)
                options.setFallbackLanguage(value)
            }

        /**
         * Property initializers and init blocks run in source order. i18next must stay declared
         * above this block, or it would still be null here.
         */
        init {
            val options = i18next.options
            options.setInterpolationPrefix("__")
            options.setInterpolationSuffix("__")
            options.setDefaultNamespace("translations")
            // translations are disabled by default
            options.setEnabled(false)
            options.setLanguage(DEFAULT_LOCALE)
            options.setFallbackLanguage(DEFAULT_LOCALE)
        }

        /**
         * Loads the translations JSON from the [ThemeResources.Raw.TRANSLATIONS] resource and adds
         * each top-level entry as a namespace under [DEFAULT_LOCALE].
         *
         * @param context the context to load the resources from
         */
        @Throws(JSONException::class)
        public fun loadTranslations(context: Context) {
            // The resource must hold a JSON object. Otherwise the JSONObject constructor throws
            // JSONException to the caller.
            val translationsXml = context.readRawResource(ThemeResources.Raw.TRANSLATIONS)
            val translations = JSONObject(translationsXml)

            // Each top-level key becomes a namespace. For example, {"common": {...}} registers
            // namespace "common" with the inner object as its JSON.
            for (key in translations.keys()) {
                // Resource entries are always registered under DEFAULT_LOCALE, even after locale
                // was changed.
                val locale = DEFAULT_LOCALE
                val ns = key
                val json = translations.get(key)
                addTranslations(locale, ns, json.toString())
            }
        }

        /**
         * Adds the provided translations to [i18next].
         *
         * @param locale the locale in which these translations shall be registered
         * @param namespace the translations namespace
         * @param translationsJson the translations as i18next json string
         */
        @Throws(JSONException::class)
        public fun addTranslations(
            locale: String,
            namespace: String,
            translationsJson: String
        ) {
            i18next
                .loader()
                .lang(locale)
                .namespace(namespace)
                .from(translationsJson)
                .load()
        }
    }
}
