/*
 * Drives the whole app under Robolectric against a local BackendServer, one test per playback
 * scenario, each started from the launcher on a chosen device type. start() sets up the Host,
 * points the app at the server, accepts consent and waits for home. Tests then send PLAY through
 * the last BootstrapActivity and watch the result through the last activity's player view, its
 * VideoPlayerFragment and the app's own injected singletons. Every wait goes through until(),
 * which syncs the Host before each check, so screens, players and background work move on only
 * while a condition is polled. stop() ends the server and clears static state that would otherwise
 * carry into the next test in the same process.
 */
package tv.accedo.one.app.playback

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.widget.TextView
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.playback2.AuthRepository
import app.playback2.BeaconRepository
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import com.bloomberg.btva.R
import com.google.android.gms.analytics.GoogleAnalytics
import consent.OneConsentManagementFactory
import driver.Host
import driver.Screen
import java.lang.reflect.ParameterizedType
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import stub.backend.BackendServer
import app.StubBackedApp
import tv.accedo.one.app.OneApplication
import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.app.beacon.BeaconWorker
import tv.accedo.one.app.bootstrap.BootstrapActivity
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.player.exo.OneExoPlayer

/**
 * The player's jobs from the start: the app from the launcher (OneApplication's component, the
 * backend stand-in) on a device the driver's [Host] plays (its decoders play the stand-in's
 * streams, its activity manager brings up the player), PLAY as a tile or deeplink sends it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, shadows = [Host.ActivityClientShadow::class])
class PlayerStartTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, which
     * stop() shuts down.
     */
    private val server = BackendServer.start(0)
    /**
     * Set only by start(); any member that reads it fails with an uninitialized-property error if
     * a test never called start().
     */
    private lateinit var host: Host

    @After
    fun stop() {
        server.stop()
        // These are static, so without this reset a later test in the same JVM would begin with
        // the previous test's cached plugin and activity time.
        OneConsentManagementFactory.cachedPlugin = null
        OneApplication.lastActiveTime = 0
    }

    private fun start(device: String = "phone") {
        // The order matters: the device is configured first, the app is pointed at the server
        // before startProcess, and online takes the application that startProcess created.
        host = Host(device).apply {
            setUpDevice()
            StubBackedApp.pointAt(server)
            startProcess()
            StubBackedApp.online(application)
        }
        // Granted up front so the media notification can be posted without a runtime prompt; the
        // notification test reads it back from NotificationManager.
        shadowOf(host.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A cold start through the launcher intent, as a user makes it; the non-null assertion
        // fails the test if the package declares no launch activity.
        host.start(host.application.packageManager.getLaunchIntentForPackage(host.application.packageName)!!)
        // The consent dialog blocks home, so it must be found and accepted before anything else;
        // Screen.describe() becomes the failure message, showing what was on screen instead.
        assertTrue(Screen.describe(), until { Screen.find("Accept all") != null })
        Screen.tap("Accept all")
        // Home counts as ready once its channel title is shown, and every test relies on that
        // before it plays.
        shows("Stub News 24")
    }

    /** Runs the app, Android's part included, until [done] holds; false after [seconds]. */
    private fun until(seconds: Int = 20, done: () -> Boolean) = Screen.waitFor(seconds * 1000L) { host.sync(); done() }

    /**
     * Passes only when all the given texts are on screen in the same poll, not one after another.
     */
    private fun shows(vararg texts: String) = assertTrue(Screen.describe(), until { Screen.texts().containsAll(texts.toList()) })

    private fun play(itemId: String) {
        // Uses the most recent BootstrapActivity, even when other activities sit above it; last()
        // throws if there is none, and reaching the top only means the player screen opened, not
        // that media is playing.
        host.activities.filterIsInstance<BootstrapActivity>().last().onAction(OneActionPlay.instance(itemId, "item"))
        assertTrue(until { host.top is VideoPlayerActivity })
    }

    /**
     * Looked up again on each access from whatever activity is last, so after the player closes
     * and reopens it refers to the new view.
     */
    private val player: OneExoPlayer get() = host.activities.last().findViewById(R.id.one_exo_player)

    /**
     * Reaches through the nav host's child fragments; the cast fails if the last activity is not
     * the player, and single() fails if the player fragment is missing or duplicated.
     */
    private val fragment: VideoPlayerFragment
        get() = (host.activities.last() as VideoPlayerActivity).supportFragmentManager.findFragmentByTag("NavHostFragment")!!
            .childFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()

    /**
     * Needs both the player on top and isPlaying, because the activity appears before playback
     * begins.
     */
    private fun playing() = assertTrue(Screen.describe(), until { host.top is VideoPlayerActivity && player.isPlaying })

    /** A key of the device on the window shown. */
    private fun key(code: Int) {
        // Sent to the last root view, so a dialog shown over the player receives the key; a down
        // followed by an up makes one full press.
        val window = Screen.roots().last()
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** The started app's own singleton of [type], from OneApplication's component. */
    private fun <T> singleton(type: Class<T>): T {
        // Finds the field whose single generic argument is exactly type, such as a
        // Provider<AuthRepository> field for AuthRepository::class.java; first() throws if the
        // component has none, and a field with several type arguments never matches.
        val component = (host.application as OneApplication).componentManager().generatedComponent()
        val field = component.javaClass.declaredFields.first { (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == type }
        // Made accessible because the component's fields are not public; get() on the provider
        // returns the object the running app uses, so state set through it is the app's own.
        return type.cast((field.apply { isAccessible = true }.get(component) as javax.inject.Provider<*>).get())
    }

    private fun signIn() = runBlocking {
        // Logs in through the app's own repository so the session belongs to the running process
        // and not to a separate instance.
        val result = singleton(AuthRepository::class.java).login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        assertTrue(result is ServiceResult.Success)
    }

    @Test
    fun aLiveChannelPlaysAndFollowsTheProgramOnAir() {
        start()
        play("channel-news")
        playing()
        shows("Stub News 24", "LIVE")
        // The stand-in's schedule starts each UTC day with 180, 60 and 60 minute programs, repeated.
        val minute = System.currentTimeMillis() / 60_000 % 1440 % 300
        val onAir = if (minute < 180) "Morning Briefing" else if (minute < 240) "World Report" else "Business Hour"
        // Polled because the fragment's analytics binding gets the program title only after the
        // schedule loads.
        assertTrue(until { fragment.analytics.videoBindingContext.evaluate("{{item.title}}") == onAir })
    }

    @Test
    fun aMovieResumesNearWhereItWasLeftAndTheWatchHistoryHasIt() {
        start()
        signIn()
        play("movie-2")
        playing()
        // Plays past 20 s so the saved position lies well away from the start.
        assertTrue(until { player.currentPosition > 20_000 })
        val left = player.currentPosition
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })
        // Polled until the watch history holds the movie, which shows the progress reached the
        // backend before the second play.
        assertTrue(until {
            val history = runBlocking { singleton(UserRepository::class.java).getWatchHistory() }
            (history as? ServiceResult.Success)?.data?.data?.any { it.id == "movie-2" } == true
        })
        play("movie-2")
        playing()
        // Accepts 2 s earlier to 4 s later than where playback was left; left at 21 500 ms, a
        // position from 19 500 to 25 500 ms passes.
        assertTrue("${player.currentPosition} after leaving at $left", player.currentPosition in left - 2_000..left + 4_000)
    }

    @Test
    fun anEpisodeNearItsEndGoesOnToTheNextByItselfAndByItsButton() {
        start()
        play("series-1-s1-e2")
        playing()
        // Jumps close to the end of the episode so the next-episode prompt appears without waiting
        // through the whole episode.
        player.seekTo(80_000)
        shows("Season 2, episode 1")
        // With no input the next episode starts by itself; the second run below gets the same
        // result by tapping the prompt.
        shows("S2:E1 Polar Night")

        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })
        play("series-1-s1-e2")
        playing()
        player.seekTo(80_000)
        shows("Season 2, episode 1")
        Screen.tap("image_content_focusable")
        shows("S2:E1 Polar Night")
    }

    @Test
    fun withAutoplayOffAnEpisodeEndsWithoutGoingOnToTheNext() {
        start("tablet")
        // Autoplay starts out on, so this single tap turns it off.
        Screen.tap("More")
        shows("Autoplay next episode")
        Screen.tap("Autoplay next episode")
        play("series-1-s1-e2")
        playing()
        player.seekTo(80_000)
        // The episode ends and the player closes; the next one is neither offered nor played.
        var next = false
        // 40 s, twice the default wait, leaves time for the episode to end and the player to
        // close.
        assertTrue(until(40) {
            next = next || Screen.texts().any { "Polar Night" in it || it == "Season 2, episode 1" }
            host.top is BootstrapActivity
        })
        assertFalse(next)
    }

    @Test
    fun overMobileDataWithItsSettingOffAPlayAsksForWiFiAndWithItOnItPlays() {
        start("tablet")
        // Set before any play, so the player sees only a cellular connection.
        host.setNetwork("cellular")
        Screen.tap("More")
        shows("Play over mobile data")
        // This tap turns the setting off; the second tap below, made after returning, turns it
        // back on.
        Screen.tap("Play over mobile data")
        play("movie-1")
        shows("Wi-Fi required")
        // The prompt is shown and the player stays stopped, so nothing played over the cellular
        // link.
        assertFalse(player.isPlaying)
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })
        Screen.tap("Play over mobile data")
        play("movie-1")
        playing()
    }

    @Test
    fun startedOfflineTheAppOpensDownloadsAndADownloadedEpisodePlays() {
        start()
        signIn()
        // Opens the episode's details page directly rather than navigating there through the UI.
        host.activities.filterIsInstance<BootstrapActivity>().last()
            .onAction(OneActionNavigatePage.instance("details", objectId = "series-1-s1-e2", objectType = "ITEM"))
        shows("Signals", "Download")
        Screen.tap("Download")
        Screen.tap("Downloads")
        shows("Northern Lights")
        Screen.tap("Northern Lights")
        // The download is done once its state text starts with Expires, and the offline part below
        // needs it done.
        assertTrue(Screen.describe(), until { (Screen.find("state") as? TextView)?.text?.startsWith("Expires") == true })

        // The app's process ends; without a network the app is started again from the launcher.
        host.killProcess()
        // Both the network and the server are cut before the process starts again, so the new
        // process cannot reach the backend at all.
        host.setNetwork("none")
        server.setReachable(false)
        host.startProcess()
        host.start(host.application.packageManager.getLaunchIntentForPackage(host.application.packageName)!!)
        // Started offline from the launcher, the app lands on downloads, where the series shows
        // its count of downloaded episodes.
        assertTrue(Screen.describe(), until { Screen.texts().any { it.endsWith("1 episode") } })
        Screen.tap("Northern Lights")
        shows("2. Signals")
        Screen.tap("2. Signals")
        playing()
    }

    @Test
    fun onATvStillWatchingAsksAfterTheInactivityAndEachAnswerDoesItsPart() {
        start("tv")
        play("series-1-s1-e2")
        playing()
        // A key press here starts the inactivity period from this moment.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The config's 30 s without a key press pass before the countdown ends.
        player.seekTo(60_000)
        // 45 s covers the configured 30 s without input and leaves room to spare.
        assertTrue(Screen.describe(), until(45) { Screen.texts().contains("Are you still watching?") })
        Screen.tap("Continue watching")
        // Continuing goes on into the next episode, the same way the countdown's end would.
        shows("S2:E1 Polar Night")
        playing()
        // Jumps to 20 s before the new episode's end; no key has been pressed since the tap, so
        // the question comes again within 30 s.
        player.seekTo(player.duration - 20_000)
        assertTrue(Screen.describe(), until(30) { Screen.texts().contains("Are you still watching?") })
        // Answering with the back button closes the player instead of going on.
        Screen.tap("button_back")
        assertTrue(until { host.top is BootstrapActivity })
    }

    @Test
    fun onATvATitlePlayedPartWayIsInWatchNextAndItsDeeplinkPlaysIt() {
        start("tv")
        // The non-null assertion fails the test on a device for which the Host provides no TV
        // provider.
        val provider = host.tvProvider!!
        play("series-1-s1-e2")
        playing()
        // The row appears only after some playback, hence the wait.
        assertTrue(until { provider.rows.values.any { it.getAsString("content_id") == "series-1-s1-e2" } })
        // single() also asserts that no other title was added to the provider.
        val row = provider.rows.values.single()
        assertEquals("btva:/playback/item/series-1-s1-e2", row.getAsString("intent_uri"))
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })

        // Replays the row's own intent URI from outside the app; FLAG_ACTIVITY_NEW_TASK is what
        // Android requires to start an activity from a context that is not an activity.
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse(row.getAsString("intent_uri"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        playing()
        shows("S1:E2 Signals")
    }

    @Test
    fun onAFireTvATitlePlays() {
        // Only checks that playback begins on this device type.
        start("firetv")
        play("movie-1")
        playing()
    }

    @Test
    fun theTrackSelectorListsTheTracksAndTheChoiceStaysForTheNextTitle() {
        start()
        play("movie-1")
        playing()
        // Shows the controls so the track button can be tapped.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        Screen.tap("audio_button")
        shows("Audio", "Subtitles", "Off", "English")
        Screen.tap("English")
        // The first back closes the track selector and the second closes the player.
        key(KeyEvent.KEYCODE_BACK)
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })
        play("movie-2")
        playing()
        // Polled because the selection is applied only after the new title's tracks load; the
        // check is that the choice made for the previous title comes back on this one.
        assertTrue(until { player.getSelectedTrack(3) == 0 })
    }

    @Test
    fun homeTakesThePlayerToPictureInPictureAndTheMediaNotificationHasItsActions() {
        start()
        play("movie-2")
        playing()
        val notifications = host.application.getSystemService(NotificationManager::class.java)
        // Titles of every active notification's actions, with null for a notification that has
        // none.
        fun actions() = notifications.activeNotifications.map { n -> n.notification.actions?.map { it.title.toString() } }
        // Rewind, pause (while playing) and forward.
        assertTrue("${actions()}", until { actions().any { it?.size == 3 && it[1] == "Pause" } })

        // Kept before pressing home, since the top activity may change once the app leaves the
        // foreground.
        val activity = host.top!!
        host.pressHome()
        // Pressing home moves the player into picture-in-picture rather than stopping it.
        assertTrue(activity.isInPictureInPictureMode)
        assertEquals(listOf("Rewind", "Pause", "Forward"), host.pictureInPictureActions(activity))
    }

    @Test
    fun aPremiumTitleAsksSignedOutToSignInAndSignedInToSubscribe() {
        start()
        play("movie-premium")
        // Signed out, the premium title shows the sign-in prompt instead of playing.
        shows("Sign in required")
        Screen.tap("Sign in")
        assertTrue(until { host.top is AuthenticationActivity })
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })

        signIn()
        play("movie-premium")
        shows("Subscription required")
        Screen.tap("Subscribe")
        assertTrue(until { host.top is AuthenticationActivity })
        // The Subscribe path opens authentication at its purchase step, which is passed in the
        // authNavStart extra.
        assertEquals("PURCHASE", host.top!!.intent.extras?.getString("authNavStart"))
    }

    @Test
    fun theConfiguredPlugInsRunAroundAPlaySessionAndTheBeaconBatchReachesTheStandIn() {
        start()
        signIn()
        play("movie-1")
        playing()
        // Client-side ads: the IMA extension gets the descriptor's VMAP tag; its stand-in answers with no ads.
        assertNotNull(player.videoAdsImaCsai)
        assertNotNull(player.player.value!!.currentMediaItem!!.localConfiguration!!.adsConfiguration)
        // Analytics: GA and Youbora (v1) and GA4 (v2) are set up, and the session's events reach GA's stand-in.
        val analytics = fragment.analytics
        // Both assertions compare exact lists, so the order and the number of plugins matter.
        assertEquals(listOf("google", "youbora"), analytics.plugins.map { it.second.key })
        assertEquals(listOf("com.google.analytics4"), analytics.pluginsV2.map { it.plugin.key })
        // Progress beacons are stored locally during play; this waits until at least one exists,
        // which the upload below needs.
        assertTrue(until { singleton(BeaconRepository::class.java).getRecentBeacons(50).isNotEmpty() })
        key(KeyEvent.KEYCODE_BACK)
        assertTrue(until { host.top is BootstrapActivity })
        // Sends the queued hits now; under Robolectric the library's output lands in the log under
        // this tag.
        GoogleAnalytics.getInstance(host.application).dispatchLocalHits()
        val hits = ShadowLog.getLogsForTag("GAv4").map { it.msg }
        // Each of requested, play and stop must appear in a hit with the playback category; the
        // comma after the action keeps play from matching a longer action that starts with play.
        assertTrue(hits.joinToString("\n"), listOf("requested", "play", "stop").all { action -> hits.any { "&ec=playback" in it && "&ea=$action," in it } })

        // The periodic task's upload, made by the app's own worker factory: the stored progress beacons go to the
        // config's batch endpoint, which takes them.
        val direct = Executor { it.run() }
        // The updaters throw, so a worker that reported progress or went into the foreground would
        // fail the test.
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") }, ForegroundUpdater { _, _, _ -> error("no foreground") },
        )
        // Built by the app's own factory so the worker gets the app's injected repositories.
        val worker = (host.application as OneApplication).workerFactory.createWorker(host.application, BeaconWorker::class.java.name, parameters)
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker as BeaconWorker).doWork() })
        // An empty store after success shows the batch was accepted and the stored beacons were
        // cleared.
        assertTrue(singleton(BeaconRepository::class.java).getRecentBeacons(50).isEmpty())
    }
}
