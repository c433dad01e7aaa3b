package tv.accedo.one.app.search

import android.app.Application
import app.StubBackedApp
import app.remote.api.ServiceResult
import databinding.condition.BindingDictionaryFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.ContainerBindable

/** The search page from the config, and its results row fed with the query bound, as the search screen binds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    @Test
    fun resultsForAQueryAndNoneForOneWithoutMatch() = runBlocking {
        app.configRepository.refreshConfig()
        val viewModel = SearchViewModel(app.application, app.configRepository, app.dynamicUiRepository, app.parser)
        viewModel.search("harbour")
        val (page, query) = app.await(viewModel.result) { it.first != null }
        assertEquals("harbour", query)
        val row = (page as ServiceResult.Success).data.pageComponent.containerCollections.single().containers.single()
        assertEquals("results", row.id)

        suspend fun results(query: String): List<String> {
            // As the results grid reads it: the row's feed from "container", evaluated again with the query bound.
            val bound = ThemeBindings.plusElement(ContainerBindable(row))
                .plusElement(BindingDictionaryFactory.createDictionary("search", mapOf("query" to query)))
            val feed = bound.evaluate(bound.evaluate("{{container.feed}}"))
            return (app.contentRepository.getFeed(feed) as ServiceResult.Success).data.data.map { it.id }
        }
        assertEquals(listOf("movie-3"), results("harbour"))
        assertTrue(results("xyzzy").isEmpty())
        // The search suggestions ask the same endpoint directly.
        assertEquals(listOf("movie-3"), (app.contentRepository.search("harbour") as ServiceResult.Success).data.data.map { it.id })
    }
}
