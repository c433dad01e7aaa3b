/*
 * Keeps the org and API hash pair that selects which backend variation the app uses. It persists
 * the pair in private shared preferences and layers it over the current theme bindings as an "app"
 * dictionary. saveBootstrap writes the pair and publishes a context that also carries the
 * evaluated apiUrl. getCurrentVariation later rebuilds a context from the saved pair, or falls
 * back to the injected defaults when nothing is saved or reading fails. resolvedApiUrl evaluates
 * baseUrl once, with apiHash set to "bootstrap".
 */
package app.remote.api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import databinding.condition.BindingDictionaryFactory
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.Bootstrap
import app.extensions.getValueByKeyPath

@Singleton
class ServiceVariationFactory @Inject constructor(
    application: Application,
    @Named("orgHash")
    private val orgHash: String,
    @Named("apiHash")
    private val apiHash: String,
    @Named("apiHashForced")
    private val apiHashForced: String,
    @Named("baseUrl")
    val baseUrl: String,
) {

    /**
     * The preferences file is named after the package plus a bootstrap suffix, so the saved pair
     * persists across restarts.
     */
    private val preferences: SharedPreferences =
        application.getSharedPreferences("${application.packageName}:bootstrap", Context.MODE_PRIVATE)

    /**
     * A blank or whitespace-only forced hash counts as not forced.
     */
    private val hasForcedApiHash: Boolean = apiHashForced.isNotBlank()

    // Base URL evaluated against the default variation with the "bootstrap" API hash
    private val defaultVariation: Lazy<String> = lazy {
        // Computed on first read and then kept, so later saveBootstrap calls or theme changes do
        // not alter resolvedApiUrl.
        getDefaultVariation().plusElement(
            BindingDictionaryFactory.createDictionary(
                "app", mapOf("apiHash" to "bootstrap")
            )
        ).evaluate(baseUrl)
    }

    val resolvedApiUrl: String get() = defaultVariation.value

    val currentApiHash: String
        get() {
            val context = getCurrentVariation()
            // evaluate the key first if it contains a binding expression
            val key = if ("app.apiHash".contains("{{")) {
                context.evaluate("app.apiHash")
            } else "app.apiHash"
            // read the value from the current context, falling back to the default
            val evaluatedApiHash = context.dictionary
                .getValueByKeyPath(key.split("."))
            // If the key is absent or its value is not a String, the injected apiHash is returned
            // instead; currentOrgHash behaves the same way with orgHash.
            return (evaluatedApiHash as? String) ?: apiHash
        }

    val currentOrgHash: String
        get() {
            val context = getCurrentVariation()
            // evaluate the key first if it contains a binding expression
            val key = if ("app.orgHash".contains("{{")) {
                context.evaluate("app.orgHash")
            } else "app.orgHash"
            // read the value from the current context, falling back to the default
            val evaluatedOrgHash = context.dictionary
                .getValueByKeyPath(key.split("."))
            return (evaluatedOrgHash as? String) ?: orgHash
        }

    fun getCurrentVariation(): BindingContext {
        return try {
            // Both keys must be present; otherwise the injected defaults are used.
            if (preferences.contains("orgHash") && preferences.contains("apiHash")) {
                val orgHash = preferences.getString("orgHash", null) ?: throw Exception("Missing orgHash.")
                val apiHash = preferences.getString("apiHash", null) ?: throw Exception("Missing apiHash.")
                // Built fresh on each call from whatever ThemeBindings.current holds at that
                // moment.
                val lastCapturedDynamicContext = ThemeBindings.current
                lastCapturedDynamicContext.plusElement(
                    BindingDictionaryFactory.createDictionary(
                        "app", mapOf(
                            "orgHash" to orgHash,
                            "apiHash" to apiHash,
                        )
                    )
                )
            } else {
                Logger.instance.debug("There is no saved service variation. Fallback to the default: $apiHash")
                getDefaultVariation()
            }
        } catch (ex: Exception) {
            // Any exception, including a null stored string, is logged and answered with the
            // default variation rather than rethrown.
            Logger.instance.error("Unexpected error while getting the current service variation. Fallback to default: $apiHash. Reason: ${ex.message}")
            getDefaultVariation()
        }
    }

    /**
     * Uses the same layering as the saved path, but with the injected orgHash and apiHash.
     */
    fun getDefaultVariation(): BindingContext {
        val lastCapturedDynamicContext = ThemeBindings.current
        return lastCapturedDynamicContext.plusElement(
            BindingDictionaryFactory.createDictionary(
                "app", mapOf(
                    "orgHash" to orgHash,
                    "apiHash" to apiHash,
                )
            )
        )
    }


    fun isApiHashForced(): Boolean =
        hasForcedApiHash

    fun saveDefaultBootstrap() {
        // Uses the forced hash as the path hash, which is blank when none was injected.
        saveBootstrap(Bootstrap(this.apiHashForced))
    }

    fun saveBootstrap(bootstrap: Bootstrap) {
        // apply writes asynchronously. The stored orgHash is always the injected one; only the
        // apiHash comes from the bootstrap.
        preferences.edit()
            .putString("orgHash", this.orgHash)
            .putString("apiHash", bootstrap.pathHash)
            .apply()

        val context = ThemeBindings.current.plusElement(
            BindingDictionaryFactory.createDictionary(
                "app", mapOf(
                    "orgHash" to orgHash,
                    "apiHash" to bootstrap.pathHash,
                )
            )
        )
        // Publishes a context that also holds apiUrl, which is baseUrl evaluated with the new
        // hashes, so bindings read after this see the new endpoint.
        ThemeBindings.current.setCurrent(
            context.plusElement(
                BindingDictionaryFactory.createDictionary(
                    "app", mapOf("apiUrl" to context.evaluate(baseUrl))
                )
            )
        )
        Logger.instance.debug("Service variation setup has finished: $bootstrap")
    }

    companion object {
        const val ORG_HASH_KEY = "orgHash"
        const val API_HASH_KEY = "apiHash"
    }
}
