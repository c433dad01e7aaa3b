/*
 * Runs IAPValidationService's handler once for a purchase that is marked paid in the billing test
 * client and whose order id is stored as pending for the signed-in user. The service's injected
 * fields are set by hand from the StubBackedApp, then onHandleIntent is invoked by reflection with
 * a backoff of 0. The test then polls for the service to be started again and checks the retry's
 * backoff and that the order id is still stored.
 */
package tv.accedo.one.app.iap

import android.app.Application
import android.content.Intent
import app.StubBackedApp
import com.android.billingclient.api.BillingClient
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** The background validation of pending purchases, with the app's repositories and store plug-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IAPValidationServiceTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() {
        // Resetting the billing client's test state keeps the paid product from carrying over into
        // another test.
        BillingClient.Testing.reset()
        server.stop()
    }

    @Test
    fun pendingPurchaseWhoseReceiptFailsIsRetriedLater() {
        runBlocking {
            app.configRepository.refreshConfig()
            app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        }
        val userId = app.userDataStore.getUserState().userId
        BillingClient.Testing.setPaid("stub_premium_monthly", "GPA.2", 1L, """{"orderId":"GPA.2","productId":"stub_premium_monthly"}""")
        // GPA.2 is stored as a pending order for the signed-in user, the order that the service's
        // run should find.
        app.orderIdStore.addOrderId(userId, "GPA.2")

        // The fields Hilt injects, from the same wiring.
        val service = Robolectric.buildService(IAPValidationService::class.java).get().apply {
            billingDataStore = app.orderIdStore
            userDataStore = app.userDataStore
            billingRepository = app.billingRepository
            userRepository = app.userRepository
            configRepository = app.configRepository
            iapPlugin = Provider { app.iapPlugin }
        }
        // onHandleIntent is reached by reflection with setAccessible and runs on the test's
        // thread, with a backoff extra of 0.
        IAPValidationService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, Intent().putExtra(IAPValidationService.extraBackoff, 0L))

        // The test polls every 20 ms for up to 20 seconds for a started service; once the deadline
        // passes, nextStartedService is null and the assertion below fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(app.application).peekNextStartedService() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val retry = shadowOf(app.application).nextStartedService
        // Starting from a backoff of 0, the retry carries minBackoffMillis, and GPA.2 is still the
        // only order stored for the user.
        assertEquals(IAPValidationService.minBackoffMillis, retry.getLongExtra(IAPValidationService.extraBackoff, 0))
        assertEquals(setOf("GPA.2"), app.orderIdStore.getOrderIds(userId))
    }
}
