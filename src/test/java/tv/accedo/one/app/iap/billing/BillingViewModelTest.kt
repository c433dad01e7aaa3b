/*
 * Builds BillingViewModel by hand from a StubBackedApp's repositories after the config is
 * refreshed and a user has signed in, and loads the premium offer from the app's store plug-in
 * before each test. buy() starts a purchase from a Robolectric activity and waits for the model's
 * state to leave PURCHASING, so each test sees how the purchase ended. The tests check the error
 * reason, the order ids stored for the user and, for a paid purchase, the validation service
 * started for a later retry.
 */
package tv.accedo.one.app.iap.billing

import android.app.Activity
import android.app.Application
import app.StubBackedApp
import app.datastore.PreferencesDataStore
import com.android.billingclient.api.BillingClient
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.iap.IAPValidationService
import tv.accedo.one.app.iap.billing.BillingViewModel.State
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException

/**
 * Offers and purchases through the app's Google Play plug-in, whose store stand-in answers unpaid
 * unless a test marks a product paid, and the backend stand-in, which never issued a receipt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)
    private lateinit var model: BillingViewModel
    /**
     * This is the offer that the purchase uses; single() fails unless the store returns exactly
     * one offer for stub_premium_monthly.
     */
    private lateinit var premium: IapPlugin.SkuDetails

    @Before
    fun signInWithAnOfferInTheStore() {
        runBlocking {
            app.configRepository.refreshConfig()
            app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        }
        model = BillingViewModel(
            app.application, app.billingRepository, app.userRepository, app.userDataStore, app.orderIdStore, app.configRepository,
            OneAnalytics(PreferencesDataStore(app.application), app.pluginFactory, app.configRepository), Provider { app.iapPlugin },
        )
        // The offer as the store describes it (loading the offers asks whether Google Play is on the device).
        premium = runBlocking { app.iapPlugin!!.getSkuDetails(listOf("stub_premium_monthly")) }.single()
    }

    @After
    fun stop() {
        // Resetting the billing test state keeps a product marked paid from reaching the next
        // test.
        BillingClient.Testing.reset()
        server.stop()
    }

    private fun buy(): State {
        // purchase takes an Activity, so a plain one is built and set up by Robolectric for each
        // purchase.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        model.purchase(activity, premium)
        // The first state other than PURCHASING is taken as the purchase's outcome.
        return app.await(model.state) { it != State.PURCHASING }
    }

    @Test
    fun unpaidPurchaseFailsAndLeavesNothingPending() {
        assertEquals(State.PURCHASING_FAILED, buy())
        // With the product unpaid, the error reason is IAP_PLUGIN_UNAVAILABLE and no order id is
        // stored for the user.
        assertEquals(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, model.getErrorReason()?.reason)
        assertTrue(app.orderIdStore.getOrderIds(app.userDataStore.getUserState().userId).isEmpty())
    }

    @Test
    fun paidPurchaseWhoseReceiptFailsValidationStaysPendingForTheBackgroundService() {
        // Marking the product paid as order GPA.1 lets the store complete the purchase, so the
        // failure comes from validating the receipt.
        BillingClient.Testing.setPaid("stub_premium_monthly", "GPA.1", 1L, """{"orderId":"GPA.1","productId":"stub_premium_monthly"}""")

        assertEquals(State.PURCHASING_FAILED, buy())
        assertEquals(IapException.Reason.PURCHASE_VALIDATION_FAILED, model.getErrorReason()?.reason)
        // After the failed validation, GPA.1 stays stored for the user and the validation service
        // is started with a backoff of 10 000 ms.
        assertEquals(listOf("GPA.1"), app.orderIdStore.getOrderIds(app.userDataStore.getUserState().userId).toList())
        val retry = shadowOf(app.application).nextStartedService
        assertEquals(IAPValidationService::class.java.name, retry.component?.className)
        assertEquals(10_000L, retry.getLongExtra(IAPValidationService.extraBackoff, 0))
    }
}
