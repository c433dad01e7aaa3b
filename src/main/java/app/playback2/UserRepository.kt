/*
 * Wraps the user endpoints of the remote API, turning each call into a ServiceResult through the
 * response handler and mirroring results into the local user data store. Every public call fetches
 * a fresh token from the auth repository and sends it as a Bearer header; exceptions are caught,
 * mostly logged, and returned as failure results instead of propagating. The profile load also
 * pushes profile and subscription data into the "user" theme bindings, deriving the subscription
 * from the in-app purchase plugin. Favorite changes update the cached id list only after the
 * server accepts them, and saving preferences reloads the profile so the bindings pick up the new
 * values.
 */
package app.playback2

import app.datastore.UserDataStore
import app.extensions.calculateExpiryMillis
import app.extensions.iapPeriodKey
import logging.Logger
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import app.remote.api.UserApi
import component.parser.OneComponentParser
import databinding.condition.BindingDictionaryFactory
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.Entitlements
import tv.accedo.one.core.model.ProfileComponent
import tv.accedo.one.core.model.content.CompactResponse
import tv.accedo.one.core.model.content.PaginatedResponse
import tv.accedo.one.core.model.personalisation.MultiSelectComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Repository for user management and user-related operations
 */
@Singleton
open class UserRepository @Inject constructor(
  private val userService: UserApi,
  private val userDataStore: UserDataStore,
  private val authRepository: AuthRepository,
  private val responseHandler: NetworkResponseHandler,
  private val iapPlugin: Provider<IapPlugin>
) {
  
  /**
   * Caches the profile and entitlements, then publishes them to the theme bindings; the result
   * carries the whole response even if the subscription lookup yields null.
   */
  suspend fun getProfile(): ServiceResult<ProfileComponent> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      val profile = userService.getProfile(token)
      // Cache the profile and entitlements
      userDataStore.setProfile(profile.userId, profile.profile.email, profile.profile)
      userDataStore.setEntitlement(profile.entitlements)
      // clear the subscription first
      ThemeBindings.updateBindings(
        BindingDictionaryFactory.createDictionary(
          "user",
          mapOf("subscription" to null)
        )
      )
      // Subscription is cleared first so the bindings hold no previous subscription while this
      // suspending purchase lookup runs; a null here leaves "subscription" null and
      // "subscriptions" empty.
      val subscription = getSubscriptionMap(profile.entitlements)
      ThemeBindings.updateBindings(
        BindingDictionaryFactory.createDictionary(
          "user",
          mapOf(
            "profile" to profile.profile,
            "subscription" to subscription,
            "subscriptions" to listOfNotNull(subscription)
          )
        )
      )
      responseHandler.success(profile)
    } catch (e: Exception) {
      Logger.error(e)
      responseHandler.handleException(e)
    }
  }

  /**
   * The cached favorites change only after the server call returns; on any exception the cache
   * stays as it was and the theme bindings are told of the failure.
   */
  suspend fun addFavorite(id: String, type: String): ServiceResult<Boolean> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      userService.addFavorites(
        token,
        buildJsonObject {
          put("id", id)
          put("type", type)
        }
      )
      addToFavorites(id)
      responseHandler.success(true)
    } catch (e: Exception) {
      Logger.error(e)
      ThemeBindings.notifyFailure()
      responseHandler.handleException(e)
    }
  }
  
  /**
   * Add item to favorites
   */
  private suspend fun addToFavorites(id: String) {
    // Appends only when absent, so ["a","b"] plus "c" becomes ["a","b","c"], while adding "a"
    // again skips the write entirely.
    val currentFavorites = userDataStore.getUserState().favoriteItemIds
    if (id !in currentFavorites) {
      val newFavorites = ArrayList(currentFavorites).apply { add(id) }
      userDataStore.setFavoriteItemIds(newFavorites)
    }
  }

  /**
   * Unlike the other calls, a failure here goes straight to the handler without being logged, and
   * no local state is cleared.
   */
  suspend fun deleteUser(): ServiceResult<Boolean> = try {
    val token = "Bearer ${authRepository.getToken()}"
    userService.deleteProfile(token)
    responseHandler.success(true)
  } catch (e: Exception) {
    responseHandler.handleException(e)
  }

  /**
   * Get paginated favorites
   */
  suspend fun getFavorites(pageNumber: Int = 1, pageSize: Int = 20): ServiceResult<PaginatedResponse> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      // Page defaults are 1 and 20, passed through unchanged; no bounds are checked here.
      val favorites = userService.getFavorites(
        token,
        pageNumber,
        pageSize
      )
      responseHandler.success(favorites)
    } catch (e: Exception) {
      Logger.error(e)
      responseHandler.handleException(e)
    }
  }

  /**
   * Yields null when the store records no earlier subscription, when there are no purchases, when
   * the latest purchase has null product ids, when no product comes back, or when anything throws,
   * including a missing plugin.
   */
  private suspend fun getSubscriptionMap(entitlements: Entitlements): Map<String, Any>? {
    return try {
      // check if we have payment previously
      val userState = userDataStore.getUserState()
      if (!userState.hasSubscriptions) {
        return null
      }

      // get contract or purchase information
      val iapPlugin = iapPlugin.get() ?: throw IapPlugin.IapException(
        IapPlugin.IapException.Reason.IAP_PLUGIN_UNAVAILABLE,
        "IAP plugin not initialized, ignoring get latest purchase."
      )
      val purchases = iapPlugin.getPurchases()
      // The newest purchase wins by purchaseTime; an empty list returns null.
      val latestPurchase = purchases.maxByOrNull { it.purchaseTime } ?: return null

      // get product(s) from purchase id
      val products = iapPlugin.getProducts(latestPurchase.productIds ?: return null)
      // Only the first returned product is used, even if the purchase lists several ids.
      val product = products.firstOrNull() ?: return null

      // build payment schema
      mapOf(
        "sku" to product.sku,
        "name" to product.name,
        "cost" to product.cost,
        "isAcknowledged" to latestPurchase.isAcknowledged,
        "productType" to product.productType,
        "subscriptionPeriod" to product.iapPeriodKey,
        "isAutoRenewing" to latestPurchase.isAutoRenewing,
        "purchaseTime" to latestPurchase.purchaseTime / 1000,
        "renewalDate" to latestPurchase.calculateExpiryMillis(product) / 1000
      )
    } catch (e: Exception) {
      Logger.error(e)
      null
    }
  }

  /**
   * Get current user preferences
   */
  suspend fun getUserPreferences(): ServiceResult<Map<String, Any>> = try {
    val token = "Bearer ${authRepository.getToken()}"
    // Preferences come from a full profile fetch; nothing is cached or published to the bindings
    // here.
    val profile = userService.getProfile(token)
    responseHandler.success(profile.profile.preferences)
  } catch (e: Exception) {
    Logger.error(e)
    responseHandler.handleException(e)
  }

  suspend fun getUserPreferencesComponent(): ServiceResult<MultiSelectComponent> = try {
    val token = "Bearer ${authRepository.getToken()}"
    val data = userService.getPreferences(token)

    // Grab the `display` array and find the multi_select component
    val selectComponentJson: JsonElement? = data["display"]?.let { displayField ->
      displayField.jsonArray?.find {
        it.jsonObject["variant"]?.jsonPrimitive?.contentOrNull == "multi_select"
      }
    }

    // Missing component becomes a failure result rather than null, so callers always get either a
    // decoded component or an error.
    if (selectComponentJson != null) {
      // Decode straight into the concrete MultiSelectComponent
      val selectComponent = OneComponentParser.json.decodeFromJsonElement<MultiSelectComponent>(selectComponentJson)
      responseHandler.success(selectComponent)
    } else {
      Logger.warn("No multi_select component found in the response: $data")
      responseHandler.handleException(Exception("No multi_select component found in the response."))
    }
  } catch (e: Exception) {
    Logger.error(e)
    responseHandler.handleException(e)
  }

  /**
   * Get user watch history
   */
  suspend fun getWatchHistory(pageNumber: Int = 1, pageSize: Int = 20): ServiceResult<PaginatedResponse> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      val history = userService.getWatchHistory(
        token,
        pageNumber,
        pageSize
      )
      responseHandler.success(history)
    } catch (e: Exception) {
      Logger.error(e)
      responseHandler.handleException(e)
    }
  }

  /**
   * Get user's favorite items and update the cache
   */
  suspend fun refreshFavorites(): ServiceResult<CompactResponse> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      val favorites = userService.getFavoritesAll(token)
      // Replaces the cached id list wholesale with the server's list, so local-only ids are
      // dropped.
      val favoriteIds = favorites.data.map { it.objectId }
      userDataStore.setFavoriteItemIds(favoriteIds)
      responseHandler.success(favorites)
    } catch (e: Exception) {
      Logger.error(e)
      responseHandler.handleException(e)
    }
  }

  /**
   * Get user's all watched items and update the cache
   */
  suspend fun refreshPlaybackProgress(): ServiceResult<CompactResponse> {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      val progress = userService.getWatchHistoryAll(token)
      // Builds objectId to progress; if an id appears twice, the later entry overwrites the
      // earlier.
      val progressMap = progress.data.associate { it.objectId to it.watched.progress }
      userDataStore.setPlaybackProgress(progressMap)
      responseHandler.success(progress)
    } catch (e: Exception) {
      Logger.error(e)
      responseHandler.handleException(e)
    }
  }

  /**
   * Mirrors addFavorite: the cache is touched only after the server call succeeds, and failure
   * triggers the binding failure notice.
   */
  suspend fun removeFavorite(id: String, type: String): ServiceResult<Boolean>  {
    return try {
      val token = "Bearer ${authRepository.getToken()}"
      userService.removeFavorites(
        token,
        buildJsonObject {
          put("id", id)
          put("type", type)
        }
      )
      removeFromFavorites(id)
      responseHandler.success(true)
    } catch (e: Exception) {
      Logger.error(e)
      ThemeBindings.notifyFailure()
      responseHandler.handleException(e)
    }
  }

  /**
   * Remove item from favorites
   */
  private suspend fun removeFromFavorites(id: String) {
    val currentFavorites = userDataStore.getUserState().favoriteItemIds
    // Removes every copy of the id, and writes back even when the id was not present.
    val newFavorites = currentFavorites.filter { it != id }
    userDataStore.setFavoriteItemIds(newFavorites)
  }

  /**
   * Save user preferences to the backend
   * @param data selected values per preference key
   */
  suspend fun saveUserPreferences(
    data: HashMap<String, List<String>>
  ): ServiceResult<Boolean> = try {
    // Convert form data to JSON format expected by API
    val preferencesJson = buildJsonObject {
      // Each key becomes a JSON array of its values, e.g. "genres" with ["drama","comedy"] gives
      // {"genres":["drama","comedy"]}; an empty list gives an empty array.
      data.forEach { (key, values) ->
        putJsonArray(key) {
          values.forEach { value -> add(value) }
        }
      }
    }

    val token = "Bearer ${authRepository.getToken()}"
    userService.updatePreferences(token, preferencesJson)

    // Reached only after the update succeeds, so the prompt stays on failure.
    userDataStore.dismissPreferencesPrompt()
    // getProfile catches its own errors and its result is ignored, so a failed refresh still lets
    // the save report success.
    getProfile() // Refresh profile to get updated preferences
    responseHandler.success(true)
  } catch (e: Exception) {
    Logger.error(e)
    responseHandler.handleException(e)
  }
}
