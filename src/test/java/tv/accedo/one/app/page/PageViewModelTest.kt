/*
 * Exercises PageViewModel, built from a StubBackedApp's dynamic UI and content repositories,
 * against a local BackendServer. Each requestPage call delivers its result to pageLiveData, and
 * app.await reads that live data until a condition holds. Because of this a test can request
 * several pages in turn and tell a new result from the one still held. The tests cover the home
 * page's rows and one feed, a collection's details page with its item and first child, the binding
 * of rail titles and template rules, the bundled search page's feed, and the error codes for a
 * missing page, no network and a stopped server.
 */
package tv.accedo.one.app.page

import android.app.Application
import android.net.ConnectivityManager
import app.StubBackedApp
import bindings.bindingContextOf
import app.dynamicui.ViewFactoryUtils
import app.page.PageFragmentArgs
import app.remote.api.ServiceResult
import com.bloomberg.btva.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.backend.BackendServer
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.ContainerBindable
import tv.accedo.one.core.model.components.basic.TextComponent
import tv.accedo.one.core.model.components.layout.GroupComponent
import tv.accedo.one.core.network.NetworkErrorCodes

/** Pages from the stand-in, parsed by the app's OneComponentParser, as the page screen gets them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)
    /**
     * The model is built with the test instance, so each test starts with live data that holds no
     * earlier result.
     */
    private val viewModel = PageViewModel(app.application, app.dynamicUiRepository, app.contentRepository)

    @After
    fun stop() = server.stop()

    @Test
    fun rowsComeFromThePageAndACollectionBringsItsFirstChild() {
        viewModel.requestPage(PageFragmentArgs("home"))
        // Accepting the first value works only because the model is new and holds no value before
        // this request.
        val home = app.await(viewModel.pageLiveData) { true } as ServiceResult.Success
        // Rows are the containers of all collections flattened in order, so rows[2] is the movies
        // row.
        val rows = home.data.first.pageComponent.containerCollections.flatMap { it.containers }
        assertEquals(listOf("featured", "continue", "movies", "series", "live"), rows.map { it.id })
        // distinct() leaves one id, which shows that all five rows use the rail template.
        assertEquals(listOf("rail"), rows.map { it.containerTemplate?.id }.distinct())
        assertEquals("movies", rows[2].data.feed)
        val movies = runBlocking { app.contentRepository.getFeed(rows[2].data.feed) } as ServiceResult.Success
        assertEquals(listOf("movie-1", "movie-2", "movie-3"), movies.data.data.map { it.id })

        viewModel.requestPage(PageFragmentArgs("details", "series-1", "COLLECTION"))
        // The wait skips the home result still held by the live data and takes the first success
        // whose item is set.
        val details = app.await(viewModel.pageLiveData) { it is ServiceResult.Success && it.data.second != null }
        val (page, item, firstChild) = (details as ServiceResult.Success).data
        assertEquals("details", page.pageComponent.id)
        assertEquals("Northern Lights", item?.title)
        // For a COLLECTION the third value is its first child, here series-1-s1.
        assertEquals("series-1-s1", firstChild?.id)
    }

    @Test
    fun railTitlesTemplateRulesAndTheBundledSearchFeedResolve() = runBlocking {
        // Bootstrap and translations are loaded before the page is requested.
        app.configRepository.refreshBootstrap()
        app.configRepository.refreshTranslations()
        viewModel.requestPage(PageFragmentArgs("home"))
        val home = app.await(viewModel.pageLiveData) { true } as ServiceResult.Success
        val featured = home.data.first.pageComponent.containerCollections.first().containers.first()
        val rail = featured.containerTemplate!!
        // The rail's title text, bound with its container as OnePageView binds it (one level deep).
        val title = (rail.component as GroupComponent).children.filterIsInstance<TextComponent>().single()
        // Binding ContainerBindable(featured) onto the theme context is what lets the title's
        // value evaluate to "Featured".
        assertEquals("Featured", ThemeBindings.plusElement(ContainerBindable(featured)).evaluate(title.value))

        // Channels and episodes take the landscape template, other items the poster.
        val items = (app.contentRepository.getFeed(featured.data.feed) as ServiceResult.Success).data.data
        // Each feed item is bound on its own, and the first rule that matches gives its template
        // id; the id is null when no rule matches.
        val templates = items.map { with(ViewFactoryUtils) { rail.itemTemplateRules.findFirstMatchingRule(ThemeBindings.plusElement(it)) }?.itemTemplate?.id }
        // Only the third item gets the landscape template; the other three get poster.
        assertEquals(listOf("poster", "poster", "landscape", "poster"), templates)

        // Without a SEARCH page in the config the bundled page is used; its feed is evaluated
        // twice, as GridContainerView loads it, with the query SearchFragment binds.
        val bundled = app.application.resources.openRawResource(R.raw.fallback_search).bufferedReader().readText()
        // single() requires the bundled page to have exactly one collection holding exactly one
        // container.
        val results = app.parser.parse(bundled).pageComponent.containerCollections.single().containers.single()
        val context = ThemeBindings.plusElement(ContainerBindable(results)) + bindingContextOf("search", mapOf("query" to "lights"))
        // The inner evaluate turns {{container.feed}} into the container's feed, which still holds
        // a binding. The outer evaluate then fills in search.query, giving the feed that returns
        // only series-1 for "lights".
        val found = app.contentRepository.getFeed(context.evaluate(context.evaluate("{{container.feed}}"))) as ServiceResult.Success
        assertEquals(listOf("series-1"), found.data.data.map { it.id })
    }

    @Test
    fun failedCallsGiveTheirErrorCode() {
        viewModel.requestPage(PageFragmentArgs("no-such-page"))
        val missing = app.await(viewModel.pageLiveData) { true }
        // A request for an unknown page gives NOT_FOUND as the first result.
        assertEquals(NetworkErrorCodes.NOT_FOUND, (missing as ServiceResult.Error).code)

        // Offline, the page is not asked for, though the server is there.
        val connectivity = app.application.getSystemService(ConnectivityManager::class.java)
        // The current capabilities are saved so that they can be restored after the offline step.
        val online = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        // Empty capabilities on the active network make the app see no connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        viewModel.requestPage(PageFragmentArgs("home"))
        // Comparing by identity with the NOT_FOUND result waits for a new value, even one that
        // would be equal.
        val offline = app.await(viewModel.pageLiveData) { it !== missing }
        assertEquals(NetworkErrorCodes.NO_CONNECTION, (offline as ServiceResult.Error).code)

        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        server.stop()
        // The network is back but the server is stopped. forceNewRequest asks for home again after
        // the offline attempt, and the refused connection gives NO_CODE, not NO_CONNECTION.
        viewModel.requestPage(PageFragmentArgs("home"), forceNewRequest = true)
        val refused = app.await(viewModel.pageLiveData) { it !== offline }
        assertEquals(NetworkErrorCodes.NO_CODE, (refused as ServiceResult.Error).code)
    }
}
