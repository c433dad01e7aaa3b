/*
 * Checks that Logger passes each message to every Timber tree added through addTree, keeping the
 * order of the calls. A recording tree stores each line it gets, and the test compares what both
 * trees hold.
 */
package logging

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import timber.log.Timber

class LoggerTest {
    /**
     * Records each call as "priority:message" and drops the tag and the throwable.
     */
    private class Recording : Timber.Tree() {
        val lines = mutableListOf<String>()
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            lines += "$priority:$message"
        }
    }

    /**
     * Uproots every tree after each test, so the recorders of one test never get the messages of
     * the next.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun everyPlantedTreeGetsEachMessage() {
        val first = Recording()
        val second = Recording()
        Logger.addTree(first)
        Logger.addTree(second)
        Logger.info("started")
        Logger.error(IllegalStateException("boom"), "failed")
        for (tree in listOf(first, second)) {
            assertEquals(2, tree.lines.size)
            assertEquals("4:started", tree.lines[0])
            // Timber appends the throwable's stack trace to the message, so only the start of the
            // line is compared.
            assertEquals(true, tree.lines[1].startsWith("6:failed"))
        }
    }
}
