/*
 * Decodes OneAction JSON with a Json that uses OneAction's serializers module and ignores unknown
 * keys. The tests check that kind picks the action class, that the nested parameters land in its
 * fields, and that an unrecognised kind gives the OneActionUnknown object.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class OneActionDecodingTest {
    private val json = Json {
        ignoreUnknownKeys = true
        serializersModule = OneAction.serializersModule
    }

    @Test
    fun kindSelectsTheActionClass() {
        val action = json.decodeFromString(
            OneAction.serializer(),
            """{"kind":"NAVIGATE_TO_PAGE","parameters":{"pageId":"home","context":{"objectId":"42"}}}""",
        )
        assertTrue(action is OneActionNavigatePage && action is OneActionNavigate)
        action as OneActionNavigatePage
        assertEquals("home", action.parameters.pageId)
        // The JSON key "context" is expected to fill navigationContext.
        assertEquals("42", action.parameters.navigationContext?.objectId)
        assertTrue(json.decodeFromString(OneAction.serializer(), """{"kind":"LOGIN"}""") is OneActionAuthenticate)
    }

    @Test
    fun unknownKindFallsBackToUnknownAction() {
        assertSame(OneActionUnknown, json.decodeFromString(OneAction.serializer(), """{"kind":"TELEPORT","x":1}"""))
    }
}
