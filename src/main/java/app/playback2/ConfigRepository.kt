/*
 * Keeps the app's remote configuration, menu, bootstrap, locales and translations in memory, saves
 * each fetched response to a key-value store and pushes parts of them into global binding
 * dictionaries. On construction a background job reloads the cached copies in a fixed order.
 * Locales come first so currentLocale is settled before the translations key is built, then
 * translations, config, bootstrap and menu. The refresh suspend functions fetch on the IO
 * dispatcher, store the response, assign the field and republish. Failures become an error
 * ServiceResult through responseHandler, except in refreshBootstrap, which only logs. isComplete
 * reports whether every cached field is filled.
 */
package app.playback2

import android.app.Application
import android.graphics.Color
import app.crypto.KeyValueStore
import app.datastore.PreferencesDataStore
import app.extensions.getDeviceType
import app.extensions.reorderArgbHex
import logging.Logger
import app.marker.ApiMarker
import app.remote.api.ConfigService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import app.remote.api.ServiceVariationFactory
import app.translate.TranslateFilter
import databinding.condition.BindingDictionaryFactory
import java.util.Locale
import kotlin.reflect.typeOf
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.Bootstrap
import tv.accedo.one.core.model.config.NavigationBar
import tv.accedo.one.core.model.config.OneConfig
import tv.accedo.one.core.model.config.OneLocales
import tv.accedo.one.core.model.config.OneMenu
import tv.accedo.one.core.model.config.OneMenus
import tv.accedo.one.core.model.config.OneTranslations
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.config.Theme

/**
 * This class is responsible for fetching, caching, and updating the core configuration, menus,
 * locales, and translations data.
 */
@ApiMarker
@Singleton
open class ConfigRepository @Inject constructor(
    private val application: Application,
    private val responseHandler: NetworkResponseHandler,
    private val configService: ConfigService,
    private val persistentStorage: KeyValueStore,
    private val preferencesDataStore: PreferencesDataStore,
    private val serviceVariationFactory: ServiceVariationFactory,
    @Named("defaultLocale") private val defaultLocale: String
) {
    /**
     * Filled only from config.runtime, both during the cached load and in refreshConfig.
     */
    private var s3Config: S3Config? = null

    private var config: OneConfig? = null

    private var translations: OneTranslations? = null
    private var menu: OneMenu? = null
    private var bootstrap: Bootstrap? = null
    private var locales: OneLocales? = null

    /**
     * Holds the injected default until applyLocales picks a locale. It is also part of the
     * translations storage key, so changing it makes later loads read and write a different entry.
     */
    private var currentLocale: String = defaultLocale

    /**
     * These getters return a fresh empty instance while the field is null, so callers cannot tell
     * missing data from empty data this way; isComplete answers that.
     */
    open fun getLocales() = locales ?: OneLocales()

    open fun getConfig() = config ?: OneConfig()

    open fun getMenu() = menu ?: OneMenu()

    @ApiMarker
    open fun getS3Config() = s3Config ?: S3Config()

    open fun getCurrentLocale(): String = currentLocale

    /**
     * Exposes the cache-loading job so callers can join it before reading the getters; until it
     * finishes they may still return empty defaults.
     */
    var fetchJob: Job? = null
        private set

    // fetching cached data from persistent storage at first instantiation
    init {
        // Each read is wrapped so that a missing or undecodable entry becomes null instead of
        // aborting the rest of the load.
        fetchJob = GlobalScope.launch {
            locales = try { persistentStorage.get(LOCALES_KEY, typeOf<OneLocales>()) } catch (e: Exception) { null }
            locales?.let { localesData -> applyLocales(localesData) }

            // Depends on applyLocales above having set currentLocale; without cached locales the
            // key uses the injected default locale.
            translations = try { persistentStorage.get(TRANSLATION_KEY + currentLocale, typeOf<OneTranslations>()) } catch (e: Exception) { null }
            translations?.let { translations -> initTranslations(translations) }

            config = try { persistentStorage.get(CONFIG_KEY, typeOf<OneConfig>()) } catch (e: Exception) { null }
            config?.let { configData ->
                applyThemeColors(configData.theme)
                publishMenus(configData.menus)
                publishNavigationBar(configData.navigationBar)
            }
            // Stays null when there is no cached config or its runtime is null.
            s3Config = config?.runtime?.s3Config?.also { publishS3Config(it) }

            bootstrap = try { persistentStorage.get(BOOTSTRAP_KEY, typeOf<Bootstrap>()) } catch (e: Exception) { null }
            bootstrap?.let { bootstrap ->
                handleServiceVariation(bootstrap)
            }

            menu = try { persistentStorage.get(MENU_KEY, typeOf<OneMenu>()) } catch (e: Exception) { null }
        }
    }

    private fun applyLocales(locales: OneLocales) {
        val currentUserLanguage = preferencesDataStore.getUserPreferredLanguage()
        val deviceLocale = Locale.getDefault().toString()
        // Picks the user's saved language first, then the device locale, then the fallback entry;
        // see selectLocale.
        val selectedLocale = selectLocale(locales.locales, preferencesDataStore.getUserPreferredLanguage(), deviceLocale)
        // The preference is rewritten only when the saved and selected codes differ loosely. For
        // example, saved "en_US" and selected "en_GB" match, so the preference stays "en_US" while
        // currentLocale becomes "en_GB".
        if (!localesMatch(currentUserLanguage, selectedLocale)) {
            preferencesDataStore.setUserPreferredLanguage(selectedLocale)
        }
        currentLocale = selectedLocale
    }

    private fun publishMenus(menus: OneMenus) {
        ThemeBindings.update(BindingDictionaryFactory.createDictionary("menus", menus))
    }

    private fun publishNavigationBar(navigationBar: NavigationBar) {
        ThemeBindings.update(BindingDictionaryFactory.createDictionary("navigationBar", navigationBar))
    }

    /**
     * Only parentalGuidanceSystem is exposed, under the "app" dictionary.
     */
    private fun publishS3Config(s3Config: S3Config) {
        ThemeBindings.update(
            BindingDictionaryFactory.createDictionary(
                "app",
                mapOf("parentalGuidanceSystem" to s3Config.general.parentalGuidanceSystem)
            )
        )
    }

    /**
     * Each color string is passed through reorderArgbHex before Color.parseColor. An unparsable
     * entry is logged and left out, so one bad value does not drop the others. The raw theme is
     * published next to the parsed colorMap.
     */
    private fun applyThemeColors(theme: Theme) {
        val colorMap = mutableMapOf<String, Int>()
        theme.color.entries.forEach { entry ->
            try {
                colorMap[entry.key] = Color.parseColor(entry.value.reorderArgbHex())
            } catch (ex: Exception) {
                Logger.warn("Unparsable color '${entry.value}' found for key '${entry.key}'")
            }
        }

        ThemeBindings.update(BindingDictionaryFactory.createDictionary("theme", theme))
        ThemeBindings.update(BindingDictionaryFactory.createDictionary("colorMap", colorMap))
    }

    private fun initTranslations(translations: OneTranslations) {
        // The locale is set and the filter enabled before any namespace is added.
        TranslateFilter.locale = currentLocale
        TranslateFilter.enabled = true
        translations.jsonByNamespace.entries.forEach { entry ->
            try {
                TranslateFilter.addTranslations(currentLocale, entry.key, entry.value)
            } catch (ex: Exception) {
                // A failing namespace is logged and skipped; the remaining namespaces still load.
                Logger.error(ex, "ConfigRepository.initTranslations() has failed to load namespace '$entry' for locale '$currentLocale'.")
            }
        }
        ThemeBindings.update(translations)
    }

    /**
     * Fetches bootstrap information from server.
     */
    open suspend fun refreshBootstrap() {
        try {
            val response = withContext(Dispatchers.IO) {
                configService.getEnv(serviceVariationFactory.resolvedApiUrl)
            }

            // The response is stored before the field is assigned. On any failure the previous
            // bootstrap stays in place and nothing is returned to the caller.
            persistentStorage.put(BOOTSTRAP_KEY, response, typeOf<Bootstrap>())
            bootstrap = response
            handleServiceVariation(response)
        } catch (ex: Exception) {
            Logger.warn("RefreshBootstrap request was not successful.")
        }
    }

    /**
     * Fetches all configurations from server.
     */
    open suspend fun refreshConfig(): ServiceResult<OneConfig> {
        return try {
            val response = withContext(Dispatchers.IO) {
                val deviceType = application.getDeviceType()
                configService.getConfig(formFactors = deviceType)
            }
            persistentStorage.put(CONFIG_KEY, response, typeOf<OneConfig>())
            config = response
            applyThemeColors(response.theme)
            publishMenus(response.menus)
            publishNavigationBar(response.navigationBar)
            // If runtime is null, the !! throws after the config has already been stored, assigned
            // and published. The catch then returns an error result while those changes remain.
            s3Config = response.runtime!!.s3Config
            publishS3Config(response.runtime!!.s3Config)
            responseHandler.success(response)
        } catch (ex: Exception) {
            responseHandler.handleException(ex)
        }
    }

    /**
     * Fetches current menu from the server.
     */
    open suspend fun refreshMenu(): ServiceResult<OneMenu> {
        return try {
            val response = withContext(Dispatchers.IO) {
                val deviceType = application.getDeviceType()
                configService.getMenu(formFactors = deviceType)
            }
            // Unlike the config, the menu is only stored and kept, not published to ThemeBindings.
            persistentStorage.put(MENU_KEY, response, typeOf<OneMenu>())
            menu = response
            responseHandler.success(response)
        } catch (ex: Exception) {
            responseHandler.handleException(ex)
        }
    }

    /**
     * Fetches the supported locales and the translations for the selected locale from the server.
     */
    open suspend fun refreshTranslations(): ServiceResult<Triple<String, OneLocales, OneTranslations>> {
        return try {
            // Locales are fetched and applied first so currentLocale is chosen before the
            // translations for it are requested. If the translations call then fails, the new
            // locales stay stored and applied.
            val localesResponse = withContext(Dispatchers.IO) { configService.getLocales() }
            persistentStorage.put(LOCALES_KEY, localesResponse, typeOf<OneLocales>())
            locales = localesResponse
            applyLocales(localesResponse)

            val translationsResponse = withContext(Dispatchers.IO) { configService.getTranslations(currentLocale) }
            persistentStorage.put(TRANSLATION_KEY + currentLocale, translationsResponse, typeOf<OneTranslations>())
            translations = translationsResponse
            initTranslations(translationsResponse)

            responseHandler.success(Triple(currentLocale, localesResponse, translationsResponse))
        } catch (ex: Exception) {
            responseHandler.handleException(ex)
        }
    }

    /**
     * True only once all six fields are set. s3Config becomes non-null only through a config that
     * has a runtime.
     */
    open val isComplete: Boolean
        get() = s3Config != null && config != null && translations != null && menu != null &&
                locales != null && bootstrap != null

    private fun handleServiceVariation(bootstrap: Bootstrap) {
        Logger.debug("Service variation received during bootstrap: $bootstrap")
        // When the API hash is forced, the received bootstrap is ignored and the default one is
        // saved instead.
        if (serviceVariationFactory.isApiHashForced()) {
            Logger.debug("Setup forced service variation.")
            serviceVariationFactory.saveDefaultBootstrap()
        } else {
            Logger.debug("Setup received service variation.")
            serviceVariationFactory.saveBootstrap(bootstrap)
        }
    }

    companion object {
        const val LOCALES_KEY = "KEY_LOCALES"
        const val MENU_KEY = "KEY_MENU"
        const val CONFIG_KEY = "KEY_CONFIG"
        const val S3CONFIG_KEY = "KEY_S3CONFIG"
        const val BOOTSTRAP_KEY = "KEY_BOOTSTRAP"
        const val TRANSLATION_KEY = "KEY_TRANSLATION"

        /**
         * Returns an empty code for a null list. Otherwise it tries the saved language (only if
         * not blank), then the device locale, then the entry flagged as fallback. For example,
         * with [en_GB (fallback), sv_SE], saved "" and device "de_DE", nothing matches and "en_GB"
         * is returned; with saved "sv", "sv_SE" is returned.
         */
        fun selectLocale(
            availableLocales: List<OneLocales.OneLocale>? = null,
            userSavedLanguage: String,
            deviceLocale: String
        ): String {
            if (availableLocales == null) return ""

            // this may be null, that is explicitly OK
            val fallbackLocale = availableLocales.firstOrNull { it.fallback }?.code

            // match the user saved locale first, then the device locale
            val matchingLocale = availableLocales.firstOrNull {
                userSavedLanguage.isNotBlank() && localesMatch(it.code, userSavedLanguage)
            } ?: availableLocales.firstOrNull { localesMatch(it.code, deviceLocale) }

            return matchingLocale?.code ?: fallbackLocale ?: ""
        }

        // these are loose-matchers, e.g. English US and English GB would match
        // up to the point where the tests compare.
        // they are bi-directional as well
        fun localesMatch(source: String, test: String): Boolean {
            return if (source == test) {
                true
            } else {
                // Compares only the part before the first "_" or "-", so "en-US" and "en_GB" both
                // reduce to "en" and match in either argument order.
                source.split("_", "-").first() == test.split("_", "-").first()
            }
        }
    }
}
