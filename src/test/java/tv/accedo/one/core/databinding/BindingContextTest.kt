/*
 * Checks BindingContext against a fixed user and item fixture: templates with filters and key
 * paths, the translate filter, ConditionEvaluator conditions decoded from JSON, and reads of a
 * merged context while another thread keeps replacing the contents of a shared MapDictionary.
 */
package tv.accedo.one.core.databinding

import app.translate.TranslateFilter
import databinding.condition.BindingDictionaryFactory
import databinding.condition.ConditionEvaluator
import databinding.condition.MapDictionary
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.accedo.one.core.model.components.Condition

class BindingContextTest {
    private val context = BindingContext(
        BindingDictionaryFactory.createDictionary("user", mapOf("name" to "Ada", "age" to 36, "tags" to listOf("a", "b"))),
        BindingDictionaryFactory.createDictionary("item", mapOf("title" to "The Long Night")),
    )

    /**
     * The default Json configuration fails on unknown keys, so each condition string below may use
     * only Condition's serial field names.
     */
    private fun condition(json: String) = Json.decodeFromString(Condition.serializer(), json)

    @Test
    fun keyPathsAndTemplatesResolve() {
        assertEquals("Ada", context.evaluate("{{ user.name }}"))
        // A missing key path is expected to render as an empty string.
        assertEquals("", context.evaluate("{{ user.missing }}"))
        assertEquals("Hello ADA, 36", context.evaluate("Hello {{ user.name | upcase }}, {{ user.age }}"))
        assertEquals("b", context.evaluate("{{ user.tags | second }}"))
        assertEquals(36, context.lookupOrDefault<Int>("user.age", 0))
        assertEquals("fallback", context.evaluate("{% if %}", "fallback"))
    }

    @Test
    fun translateFilterLooksUpTheKey() {
        // Locale and enabled are set on TranslateFilter itself, so they stay set after this test
        // ends; the __user.name__ in the text is expected to be filled from the context.
        TranslateFilter.addTranslations(TranslateFilter.DEFAULT_LOCALE, "translations", """{"greeting":"Hi __user.name__"}""")
        TranslateFilter.locale = TranslateFilter.DEFAULT_LOCALE
        TranslateFilter.enabled = true
        assertEquals("Hi Ada", context.evaluate("{{ 'greeting' | translate }}"))
        assertEquals("missing.key", context.evaluate("{{ 'missing.key' | translate }}"))
    }

    @Test
    fun conditionsCompareChainAndCheckExistence() {
        assertTrue(ConditionEvaluator.evaluate(condition("""{"subject":"user.age","type":"GTE","value":18}"""), context))
        assertFalse(ConditionEvaluator.evaluate(condition("""{"subject":"user.name","type":"EQ","value":"Bob"}"""), context))
        assertTrue(ConditionEvaluator.evaluate(condition("""{"subject":"user.name","type":"EXISTS"}"""), context))
        assertFalse(ConditionEvaluator.evaluate(condition("""{"subject":"user.none","type":"EXISTS"}"""), context))
        // AND chain: 36 < 40 and "The Long Night" != "x", so both parts hold.
        val chain = """{"type":"AND","conditions":[{"subject":"user.age","type":"LT","value":40},{"subject":"item.title","type":"NE","value":"x"}]}"""
        assertTrue(ConditionEvaluator.evaluate(condition(chain), context))
    }

    @Test
    fun appWideValuesWrittenOnAnotherThreadAreReadWhole() {
        // As ThemeBindings: the user's state is written on a worker thread while views merge it in.
        val shared = MapDictionary()
        val user = { n: Int -> BindingContext(mapOf("user" to mapOf("isLoggedIn" to true, "n" to n), "app" to "one")) }
        shared.setBindingContext(user(0))
        val writing = AtomicBoolean(true)
        // Keeps replacing the shared dictionary's contents with a new context, with n counting up,
        // until writing is cleared.
        val writer = thread { var n = 0; while (writing.get()) shared.setBindingContext(user(++n)) }
        try {
            // Every context the writer stores has user.isLoggedIn set to true, so a false read in
            // any of the 200,000 merges means the lookup saw the shared dictionary without that
            // value.
            repeat(200_000) { assertTrue((context + shared).lookupOrDefault("user.isLoggedIn", false)) }
        } finally {
            // Stopping and joining in finally ends the writer thread even when an assertion fails.
            writing.set(false)
            writer.join()
        }
    }
}
