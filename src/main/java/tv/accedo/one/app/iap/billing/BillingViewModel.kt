/*
 * Holds the subscription screen's state as LiveData. `loadOffers` sets OFFERS_LOADING and runs an
 * entitlement-check flow, with retries and a failure handler; its collector is handed
 * `fetchOffers` to call. `fetchOffers` joins the backend's purchasable plans with the store
 * plug-in's SKU details into `packageList`. `purchase` runs `PurchaseFlow` with the lazily
 * resolved plug-in. Because the view model is itself the `PurchaseListener`, the store's answer
 * comes back through `onPurchaseSuccess` into `PurchaseSuccessHandler`. Each failure path sets
 * `errorReason` before it publishes a failed state, so an observer of that state can read the
 * reason.
 */
package tv.accedo.one.app.iap.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.datastore.OrderIdStore
import app.datastore.UserDataStore
import app.extensions.findFirstEnabledIap
import app.playback2.BillingRepository
import app.playback2.ConfigRepository
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import purchase.getPlanSku
import purchase.resolveSubscriptionSku
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.ProfileComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException
import tv.accedo.one.core.plugins.interfaces.IapPlugin.OnePurchase
import tv.accedo.one.core.plugins.interfaces.IapPlugin.SkuDetails

/**
 * Drives the subscription screen: checks the user's existing subscription, loads the offers
 * (backend package definition joined with the store's SKU details) and runs a purchase through the
 * store plug-in, then validates it with the backend.
 */
@HiltViewModel
class BillingViewModel @Inject constructor(
    val app: Application,
    val billingRepository: BillingRepository,
    val userRepository: UserRepository,
    val userDataStore: UserDataStore,
    val billingDataStore: OrderIdStore,
    private val configRepository: ConfigRepository,
    val analytics: OneAnalytics,
    private val iapPluginProvider: Provider<IapPlugin>,
) : ViewModel(), IapPlugin.PurchaseListener {

    /**
     * OFFERS_LOADING_FAILED and PURCHASING_FAILED are always published after `errorReason` has
     * been assigned.
     */
    enum class State {
        IDLE,
        OFFERS_LOADING,
        OFFERS_LOADED,
        OFFERS_LOADING_FAILED,
        UNKNOWN_EXISTING_SUBSCRIPTION,
        PURCHASING,
        PURCHASING_SUCCESS,
        PURCHASING_FAILED,
    }

    val application: Application get() = app

    /**
     * Resolved once; null when no store plug-in is configured or it failed to start.
     */
    private val iapPlugin: IapPlugin? by lazy { iapPluginProvider.get() }

    /**
     * Written with `value`, which LiveData allows only on the main thread. The writes inside
     * coroutines run on `viewModelScope`'s main dispatcher after any `withContext` returns.
     */
    val mutableState = MutableLiveData(State.IDLE)
    val state: LiveData<State> = mutableState

    val authStateLiveData: LiveData<AuthState> = userDataStore.authStateFlow.asLiveData()

    /**
     * Cleared and refilled by each successful catalog load, so its contents match the last
     * OFFERS_LOADED.
     */
    val packageList = ArrayList<IapPlugin.PackageItem>()

    /**
     * The property's own getter would have the JVM name `getErrorReason`, which clashes with the
     * explicit function below; this annotation renames it.
     */
    @get:JvmName("errorReasonOrNull")
    var errorReason: IapException? = null

    /**
     * Consecutive failed validations of the current purchase (see PurchaseSuccessHandler).
     */
    var retryCounter: Long = 0L

    val userId: String get() = userDataStore.getUserState().userId

    fun getErrorReason(): IapException? = errorReason

    /**
     * A user who already holds a subscription is changing plan, not buying a first one.
     */
    fun isUpdatingSubscription(): Boolean = userDataStore.getSubscriptions().isNotEmpty()

    /**
     * Only the first stored subscription is resolved to a SKU; null when the user has none.
     */
    fun getCurrentSubscriptionSku(): String? =
        userDataStore.getSubscriptions().firstOrNull()?.let { resolveSubscriptionSku(it, app) }

    /**
     * Re-checks the profile's entitlements (5 tries, 1 s apart), stops on a subscription bought
     * elsewhere, then loads the offers granting [entitlementTags] (all offers when null).
     */
    fun loadOffers(entitlementTags: List<String>?) {
        mutableState.value = State.OFFERS_LOADING
        viewModelScope.launch {
            // `retry(5, …)` re-collects the flow at most five more times after the first failure,
            // each time only if `RetryDelay` answers true. What is still failing after that
            // reaches the `catch` handler. The collector receives `fetchOffers` as a lambda bound
            // to these `entitlementTags`.
            flow<ProfileComponent>(SubscriptionCheckFlow(this@BillingViewModel))
                .retry(5, RetryDelay())
                .catch(EntitlementsFailureHandler(this@BillingViewModel))
                .collect(ExistingSubscriptionCollector<Unit>(this@BillingViewModel, { fetchOffers(entitlementTags) }, this))
        }
    }

    private suspend fun fetchOffers(entitlementTags: List<String>?) {
        val plugin = iapPlugin
        // The key of the first enabled IAP entry in the config names the backend provider the
        // products are requested for.
        val provider = configRepository.getS3Config().findFirstEnabledIap()?.key
        if (plugin == null || provider == null) {
            errorReason = IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "IAP plugin not initialized.")
            mutableState.value = State.OFFERS_LOADING_FAILED
            return
        }
        when (val catalog = billingRepository.getProducts(provider, entitlementTags)) {
            is ServiceResult.Success -> {
                // A plan survives only if its group, its tier and the plan itself are all
                // purchasable. A purchasable plan inside a non-purchasable tier is dropped.
                val plans = catalog.data.packageDefinition.subscriptionGroups
                    .filter { it.purchasable }
                    .flatMap { it.tiers }
                    .filter { it.purchasable }
                    .flatMap { it.plans }
                    .filter { it.purchasable }
                // Plans with no SKU, or an empty one, are dropped; the pairs keep the plans'
                // order.
                val skuByPlan = plans.mapNotNull { plan -> plan.getPlanSku(app)?.takeIf { it.isNotEmpty() }?.let { plan to it } }
                val details = try {
                    withContext(Dispatchers.IO) {
                        // `distinct` sends a SKU shared by two plans to the store only once; both
                        // plans still get an item in the join below.
                        SkuDetailsFetcher(plugin, ArrayList(skuByPlan.map { it.second }.distinct()))(this)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    emptyList()
                }
                packageList.clear()
                // `packageList` follows plan order. A plan whose SKU the store didn't return is
                // skipped.
                skuByPlan.forEach { (plan, sku) ->
                    details.firstOrNull { it.sku == sku }?.let { packageList += IapPlugin.PackageItem(plan, it) }
                }
                mutableState.value = State.OFFERS_LOADED
            }
            is ServiceResult.Error -> {
                errorReason = IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "Failed to load products: ${catalog.reason}")
                mutableState.value = State.OFFERS_LOADING_FAILED
            }
        }
    }

    /**
     * Starts the store's purchase flow; the store answers through [onPurchaseSuccess].
     */
    fun purchase(activity: Activity, details: SkuDetails) {
        // A missing plug-in fails at once, without starting a coroutine.
        val plugin = iapPlugin ?: run {
            errorReason = IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "IAP plugin not initialized.")
            mutableState.value = State.PURCHASING_FAILED
            return
        }
        mutableState.value = State.PURCHASING
        viewModelScope.launch {
            try {
                PurchaseFlow(this@BillingViewModel, plugin, activity, details)(this)
            } catch (e: Exception) {
                Logger.error(e)
                // An `IapException` from the flow is kept as is. Any other exception is wrapped as
                // PURCHASE_VALIDATION_FAILED with its message, or "Purchase failed." when it has
                // none.
                errorReason = e as? IapException
                    ?: IapException(IapException.Reason.PURCHASE_VALIDATION_FAILED, e.message ?: "Purchase failed.")
                mutableState.value = State.PURCHASING_FAILED
            }
        }
    }

    /**
     * Called by the plug-in during `PurchaseFlow`. The handler runs in its own coroutine, so a
     * failure inside it doesn't reach the catch in `purchase`.
     */
    override fun onPurchaseSuccess(purchase: OnePurchase, details: SkuDetails) {
        viewModelScope.launch {
            PurchaseSuccessHandler(purchase, this@BillingViewModel, details)(this)
        }
    }

    /**
     * Reports the purchase to analytics under "iap.purchase".
     */
    fun track(analytics: OneAnalytics, purchase: OnePurchase, details: SkuDetails) {
        // The purchase fields sit under the name "purchase" in the binding dictionary handed to
        // analytics.
        val dictionary = BindingDictionaryFactory.createDictionary(
            "purchase",
            mapOf(
                "orderId" to purchase.orderId,
                "sku" to details.sku,
                "title" to details.title,
                "price" to details.price,
                "period" to details.period,
            )
        )
        analytics.track("iap.purchase", BindingContext(dictionary))
    }

    /**
     * Folds the error's status and message into the text, for example "Profile entitlements error
     * 500: …".
     */
    fun toException(error: ProfileComponent.Metadata.Errors.EntitlementsError): IapException =
        IapException(
            IapException.Reason.PROFILE_ENTITLEMENTS_UNAVAILABLE,
            "Profile entitlements error ${error.status}: ${error.message}",
        )
}
