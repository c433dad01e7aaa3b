/*
 * Plays an item through a VideoPlayerViewModel until it reports an error, shows that error with
 * showErrorDialog, and reads the dialog's title and action types back from its arguments. The
 * fragment manager marks each fragment as injected when it attaches. Three refusals are checked in
 * turn: not signed in, signed in without entitlement, and too many devices playing at once.
 */
package app.ui.util

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.StubBackedApp
import app.dalveno.OneDialogFragment
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.network.NetworkErrorCodes

/** A refused playback descriptor, as the player screen gets it, and the dialog it is shown with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogsTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    // Only created: the dialog is added with its arguments, its view is not built.
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get().apply {
        // No Hilt activity here: the dialog is attached as an already injected fragment.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Runs for each fragment of this manager before it attaches; the cast throws
            // ClassCastException for any fragment that is not a OneDialogFragment, and the false
            // flag leaves child fragments out.
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                (f as OneDialogFragment).apply {
                    injected = true
                    componentContext = ContextWrapper(context)
                }
            }
        }, false)
    }

    @After
    fun stop() = server.stop()

    /** The error of playing [itemId], and the title and actions of the dialog shown for it. */
    private fun refusal(itemId: String): Pair<NetworkErrorCodes, List<Any?>> {
        // A new view model per call, so its errors LiveData starts without an earlier error.
        val viewModel = VideoPlayerViewModel(
            app.application, app.playbackRepository, app.contentRepository, app.userDataStore, null, app.beaconRepository,
        )
        viewModel.setVideo(itemId, "ITEM", null)
        // Accepts the first error seen, since the predicate is always true.
        val error = app.await(viewModel.errors) { true }
        showErrorDialog(activity.supportFragmentManager, app.configRepository, error, tag = itemId)
        // Runs pending main-looper work, such as a committed fragment transaction, before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val arguments = (activity.supportFragmentManager.findFragmentByTag(itemId) as OneDialogFragment).requireArguments()
        val actions = listOf(OneDialogFragment.ARG_ACTION_POSITIVE, OneDialogFragment.ARG_ACTION_NEGATIVE)
            .map { arguments.getParcelable<OneDialogFragment.Action>(it)?.type }
        // Gives [title, positive action type, negative action type], with null for an action the
        // dialog does not have.
        return error.code to listOf(arguments.getString(OneDialogFragment.ARG_TITLE)) + actions
    }

    @Test
    fun refusedDescriptorsGetTheirDialogs() {
        runBlocking { app.configRepository.fetchJob?.join(); app.configRepository.refreshConfig() }
        // A subscribers' item: sign in first, then subscribe (the config has a store).
        assertEquals(
            NetworkErrorCodes.AUTHENTICATION_REQUIRED to listOf(ThemeBindings.translate("error.authenticationRequired.title"), "login", "dismiss"),
            refusal("movie-premium"),
        )
        // Signing in moves the same item from the authentication refusal to the entitlement one.
        runBlocking {
            app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        }
        assertEquals(
            NetworkErrorCodes.ENTITLEMENT_REQUIRED to listOf(ThemeBindings.translate("error.entitlementRequired.title"), "subscribe", "dismiss"),
            refusal("movie-premium"),
        )

        // The same user already watches on two other devices.
        val http = OkHttpClient()
        // Each pass signs in again over a plain HTTP client, takes the token out of the JSON body
        // with a regex, and starts playback of movie-1 with it, so two other sessions play before
        // the app's own attempt.
        repeat(2) {
            val login = http.newCall(
                Request.Builder().url(server.baseUrl() + "auth/login")
                    .post("""{"values":{"email":"user@example.com","password":"password1"}}""".toRequestBody("application/json".toMediaType()))
                    .build()
            ).execute().use { Regex("\"token\":\"([^\"]+)\"").find(it.body!!.string())!!.groupValues[1] }
            http.newCall(Request.Builder().url(server.baseUrl() + "playback/movie-1").header("Authorization", "Bearer $login").build())
                .execute().use { assertEquals(200, it.code) }
        }
        val (code, dialog) = refusal("movie-1")
        // Only the code and the title, dialog[0], are compared here.
        assertEquals(NetworkErrorCodes.DEVICE_CONCURRENCY to ThemeBindings.translate("error.playbackConcurrency.title"), code to dialog[0])
        // The concurrency dialog has no negative action, so its entry is null.
        assertNull(dialog[2])
    }
}
