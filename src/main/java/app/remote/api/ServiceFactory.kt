package app.remote.api

import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Converter
import retrofit2.Retrofit
import okhttp3.OkHttpClient
import tv.accedo.one.core.databinding.BindingContext
import app.extensions.getValueByKeyPath

/**
 * Factory class for creating Retrofit service instances with dynamic base URL support.
 *
 * This class provides methods to create Retrofit service instances with configurable
 * converters, OkHttp clients, and dynamic base URL resolution based on service variations.
 *
 * @property converterFactory The converter factory for handling data serialization.
 * @property serviceVariationFactory Provides the current service variation configuration.
 * @property okHttpClient The OkHttp client to use for HTTP requests.
 */
@Singleton
class ServiceFactory @Inject constructor(
    private val converterFactory: Converter.Factory,
    private val serviceVariationFactory: ServiceVariationFactory,
    private val okHttpClient: OkHttpClient,
) {

    /**
     * Creates a Retrofit service instance using the default OkHttp client.
     *
     * @param T The service interface type.
     * @param serviceClass The service interface class.
     * @return A new service instance.
     */
    fun <T> createService(serviceClass: Class<T>): T =
        createServiceInternal(serviceClass, okHttpClient, serviceVariationFactory.baseUrl)

    /**
     * Creates a Retrofit service instance with a custom OkHttp client.
     *
     * @param T The service interface type.
     * @param serviceClass The service interface class.
     * @param okHttpClient The custom OkHttp client to use.
     * @return A new service instance.
     */
    fun <T> createService(serviceClass: Class<T>, okHttpClient: OkHttpClient): T =
        createServiceInternal(serviceClass, okHttpClient, serviceVariationFactory.baseUrl)

    /**
     * Internal method to build a Retrofit service with dynamic base URL support.
     *
     * The resolved base URL is cached to avoid repeated binding resolution.
     * The callFactory intercepts requests and replaces the cached base URL with the current
     * resolved base URL, allowing dynamic service variation switching at runtime.
     *
     * @param T The service interface type.
     * @param serviceClass The service interface class.
     * @param okHttpClient The OkHttp client to use.
     * @param baseUrl The base URL template to resolve dynamically.
     * @return A new service instance configured with the given parameters.
     */
    private fun <T> createServiceInternal(
        serviceClass: Class<T>,
        okHttpClient: OkHttpClient,
        baseUrl: String,
    ): T {
        // Retrofit needs a fixed base URL at build time, so it is resolved once against the
        // default variation. Later switches are handled per request in callFactory.
        val defaultVariation = serviceVariationFactory.getDefaultVariation()
        val resolvedBaseUrl = resolveBaseUrl(defaultVariation, baseUrl)
        // Build Retrofit instance with the dynamic callFactory
        return Retrofit.Builder()
            .baseUrl(resolvedBaseUrl.withTrailingSlash())
            .addConverterFactory(converterFactory)
            .callFactory { request ->
                // Resolve the current base URL dynamically on each request
                val currentBaseUrl = resolveBaseUrl(serviceVariationFactory.getCurrentVariation(), baseUrl)
                // Replace the cached base URL with the current one for dynamic switching support
                val dynamicUrl = request.url.toString().replace(resolvedBaseUrl, currentBaseUrl)
                val final = request.newBuilder().url(dynamicUrl).build()
                // The client passed in runs the rewritten request, so its interceptors see the
                // final URL.
                okHttpClient.newCall(final)
            }
            .build()
            .create(serviceClass)
    }

    /**
     * Resolves and caches the base URL from the given binding context.
     *
     * Evaluates organization hash and API hash to resolve the base URL only when needed.
     * Uses a static HashMap cache keyed by "orgHash/apiHash" mapping to
     * another HashMap containing "baseUrl" to resolved BaseURL mappings.
     *
     * @param bindingContext The dynamic binding context containing organization/API hash variables.
     * @param baseUrl The binding expression to resolve.
     * @return The resolved base URL string.
     */
    private fun resolveBaseUrl(bindingContext: BindingContext, baseUrl: String): String {
        val orgHashPath = if ("app.orgHash".contains("{{")) {
            bindingContext.evaluate("app.orgHash")
        } else {
            "app.orgHash"
        }
        // The path splits into ["app", "orgHash"]. A missing or non-string value becomes "", so a
        // cache key is still formed.
        val orgHash = bindingContext.dictionary.getValueByKeyPath(orgHashPath.split(".")) as? String
            ?: ""
        val apiHashPath = if ("app.apiHash".contains("{{")) {
            bindingContext.evaluate("app.apiHash")
        } else {
            "app.apiHash"
        }
        val apiHash = bindingContext.dictionary.getValueByKeyPath(apiHashPath.split(".")) as? String
            ?: ""
        // For example, orgHash "o1" and apiHash "a2" give "o1/a2". If both are missing, the key is
        // "/".
        val cacheKey = "$orgHash/$apiHash"
        // Get or create the inner HashMap for this org/api hash combination
        return synchronized(cache) {
        val innerCache = cache[cacheKey] ?: HashMap()
        // On a hit the template is not evaluated again, so each base URL is evaluated once per
        // org/api pair. Later binding changes for the same pair are not picked up.
        if (innerCache.containsKey(baseUrl)) {
            // Cache HIT: Return the cached resolved base URL
            innerCache[baseUrl].toString()
        } else {
            // Cache MISS: Resolve and cache the base URL
            val resolved = bindingContext.evaluate(baseUrl)
            innerCache[baseUrl] = resolved
            // On the first miss the new inner map is not in cache yet, so it must be stored here.
            cache[cacheKey] = innerCache
            resolved
        }
        }
    }

    /**
     * Retrofit rejects a base URL that does not end in "/".
     */
    private fun String.withTrailingSlash(): String =
        if (this.endsWith("/")) this else "$this/"

    /**
     * Shared by every ServiceFactory instance and every service for the life of the process.
     */
    companion object {
        // Static map to store resolved base URLs
        val cache = HashMap<String, HashMap<String, String>>()
    }
}
