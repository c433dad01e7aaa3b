/*
 * Tests what a navigation action turns into. Each action is decoded from JSON with the app's own
 * parser and passed to ActionNavigator.resolveTarget, which gives a pair of destination id and
 * argument bundle, or null. The app is wired to a BackendServer through StubBackedApp. What an
 * action resolves to depends on state set up before the call: whether the config is loaded,
 * whether the device is in television mode, and which channels are fetched. Each test therefore
 * makes those calls first and then resolves.
 */
package navigation

import android.app.Application
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import app.StubBackedApp
import app.epg.EpgDetailsFragmentArgs
import app.page.PageFragmentArgs
import app.remote.api.ServiceResult
import app.userassets.UserAssetsFragmentArgs
import com.bloomberg.btva.R
import deeplink.DeeplinkResolver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import navigation.ActionNavigator.Companion.resolveTarget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.user.UserAssetsType
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionNavigate

/** What a navigation action resolves to, with the stand-in's config and channels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionNavigatorTest {
    /**
     * Port 0 lets the system pick a free port. JUnit makes a new instance for each test, so each
     * test gets its own server, and stop() shuts it down.
     */
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /**
     * The cast throws ClassCastException when the decoded action is not a navigation action.
     */
    private fun action(json: String) =
        app.parser.json.decodeFromString(OneAction.serializer(), json) as OneActionNavigate

    private fun view(name: String) = action("""{"kind":"NAVIGATE_TO_INTERNAL_VIEW","parameters":{"view":"$name"}}""")

    /**
     * Resolves against the app's application, config and EPG repositories. The default
     * ThemeBindings binds no item, so templates such as {{item.id}} only evaluate when a bound
     * context is passed.
     */
    private fun OneActionNavigate.target(bindingContext: BindingContext = ThemeBindings) =
        resolveTarget(app.application, app.configRepository, app.epgRepository, bindingContext)

    @Test
    fun internalViewsFollowTheConfigFeatures() = runBlocking {
        // Before the config is loaded no feature is on: only the ungated views resolve.
        app.configRepository.fetchJob?.join()
        // The join above waits for any fetch the repository already started, so these checks see a
        // settled state without a config.
        assertNull(view("SEARCH").target())
        assertNull(view("FAVORITES").target())
        assertEquals(R.id.moreFragment, view("MORE").target()?.first)
        assertEquals(R.id.legalTermsAndConditions, view("TERMS_AND_CONDITIONS").target()?.first)

        // Once the config is loaded from the server, the gated views resolve, while UI_TEST and
        // TELEPORT still give null.
        app.configRepository.refreshConfig()
        assertEquals(R.id.searchFragment, view("SEARCH").target()?.first)
        // Watch history shares the user-assets destination, and the bundle's type argument tells
        // the two apart.
        val history = view("WATCH_HISTORY").target()!!
        assertEquals(R.id.userAssetsFragment, history.first)
        assertEquals(UserAssetsType.WATCH_HISTORY, UserAssetsFragmentArgs.fromBundle(history.second).type)
        assertEquals(R.id.downloadsFragment, view("DOWNLOADS").target()?.first)
        assertEquals(R.id.programListFragment, view("PROGRAM_LIST").target()?.first)
        assertNull(view("UI_TEST").target())
        assertNull(view("TELEPORT").target())
    }

    @Test
    fun onTelevisionTheProgramListOpensTheGuideOrItsOnlyChannel() = runBlocking {
        // The UI mode is switched before the config is loaded, so both DOWNLOADS and PROGRAM_LIST
        // resolve as they do on a television.
        shadowOf(app.application.getSystemService(UiModeManager::class.java))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        app.configRepository.refreshConfig()
        // Offline mode is off on a television, whatever the config says.
        assertNull(view("DOWNLOADS").target())
        // With all the server's channels fetched, PROGRAM_LIST opens the guide.
        app.epgRepository.fetchChannels()
        assertEquals(R.id.epgFragment, view("PROGRAM_LIST").target()?.first)

        // The repository's channel list is mutable. Cutting it down to one channel makes
        // PROGRAM_LIST open that channel's details page instead, with the channel's id as the
        // argument.
        app.epgRepository.channels.retainAll { it.id == "channel-news" }
        val single = view("PROGRAM_LIST").target()!!
        assertEquals(R.id.epgDetailsFragment, single.first)
        assertEquals("channel-news", EpgDetailsFragmentArgs.fromBundle(single.second).channelId)
    }

    @Test
    fun pagesResolveByAliasOrIdWithTheBoundObject() = runBlocking {
        app.configRepository.refreshConfig()
        // The movie fetched from the server is added to the bindings, so {{item.id}} evaluates to
        // movie-1 and {{item.type}} evaluates to ITEM.
        val item = (app.contentRepository.getItem("movie-1", "ITEM") as ServiceResult.Success).data
        val bound = ThemeBindings.plusElement(item)

        // The HOME alias resolves to the page whose id is home.
        val home = action("""{"kind":"NAVIGATE_TO_PAGE","parameters":{"pageAlias":"HOME"}}""").target()!!
        assertEquals(R.id.pageFragment, home.first)
        assertEquals("home", PageFragmentArgs.fromBundle(home.second).pageId)
        // A page deeplink names the page by its alias.
        app.configRepository.refreshBootstrap()
        // Bootstrap, menu and translations are loaded along with the config before the deeplink
        // resolver is built on the same repository.
        app.configRepository.refreshMenu()
        app.configRepository.refreshTranslations()
        // Holds the action that the deeplink handler passes back. It stays null if the handler
        // never calls back, and then the !! below throws.
        var opened: OneActionNavigate? = null
        val deeplinks = DeeplinkResolver(app.application, app.configRepository, app.contentRepository, app.userDataStore)
        // MainScope dispatches on the main looper, so handleIntent only makes progress while the
        // next line runs that looper until no tasks are left.
        MainScope().launch { deeplinks.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("btva://app/page/home"))) { opened = it as OneActionNavigate } }
        shadowOf(Looper.getMainLooper()).idle()
        // The action made from the deeplink resolves to the same home page as the alias does.
        assertEquals("home", PageFragmentArgs.fromBundle(opened!!.target()!!.second).pageId)

        // A complete navigation context is loaded by the page; the bound item is not passed on.
        val details = PageFragmentArgs.fromBundle(action(
            """{"kind":"NAVIGATE_TO_PAGE","parameters":{"pageId":"details","context":{"objectId":"{{item.id}}","objectType":"{{item.type}}"}}}""",
        ).target(bound)!!.second)
        // An exact equality check: both context templates are evaluated against the bound item,
        // and no other argument is set.
        assertEquals(PageFragmentArgs("details", "movie-1", "ITEM"), details)
        // Without one, the bound item goes with the page.
        val withItem = action("""{"kind":"NAVIGATE_TO_PAGE","parameters":{"pageId":"details"}}""").target(bound)!!
        // With no context given, the bound item itself travels in the page's arguments.
        assertEquals("movie-1", PageFragmentArgs.fromBundle(withItem.second).contentItem?.id)

        // An alias the config does not know resolves to null rather than throwing.
        assertNull(action("""{"kind":"NAVIGATE_TO_PAGE","parameters":{"pageAlias":"NOWHERE"}}""").target())
    }
}
