/*
 * Exercises ProgramListViewModel with the app's config and EpgRepository against a local
 * BackendServer. One test loads tomorrow's schedule for the first channel and checks the channels,
 * the day, the ids, the titles and the order. Another loads the guide for every channel, and the
 * last stops the server first and expects the empty-channels state.
 */
package tv.accedo.one.app.programlist

import android.app.Application
import app.StubBackedApp
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.programlist.ProgramListViewModel.State

/** Channels and a day's schedule from the stand-in's generated program lists, through EpgRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgramListViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)
    /**
     * Made along with the test instance, so each test gets its own view model and server.
     */
    private val viewModel = ProgramListViewModel(app.configRepository, app.epgRepository)

    @After
    fun stop() = server.stop()

    @Test
    fun scheduleOfTheFirstChannelForTomorrow() {
        // The day is picked before loading so that the load uses it; 1 is the day after today.
        viewModel.selectDay(1)
        viewModel.loadSchedule()
        app.await(viewModel.state) { it == State.SCHEDULE_LOADED }
        assertEquals(listOf("Stub News 24", "Stub Sports"), viewModel.channels.map { it["channelTitle"] })
        assertEquals("channel-news", viewModel.channel?.id)

        // Compared by local day of the year, the same calendar in which the program starts are
        // read.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val schedule = viewModel.schedule
        // A lower bound on the number of programs, not an exact count.
        assertTrue(schedule.size >= 8)
        for (program in schedule) {
            val start = Calendar.getInstance().apply { timeInMillis = program.scheduleStartsAtEpoch }
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR))
            assertTrue(program.id.startsWith("channel-news-"))
            assertTrue(program["scheduleTitle"] in setOf("Morning Briefing", "World Report", "Business Hour"))
        }
        // The schedule equals its sorted copy only if its programs come in order of start time.
        assertEquals(schedule.sortedBy { it.scheduleStartsAtEpoch }, schedule)
    }

    @Test
    fun theGuideListsEveryChannelFromTodaysUtcMidnight() {
        viewModel.loadAllSchedules()
        val guide = app.await(viewModel.allSchedules) { true }
        assertEquals(listOf("channel-news", "channel-sports"), guide.map { it.first.id })
        // The first program of each channel is the first one after UTC midnight.
        assertEquals(listOf("Morning Briefing", "Match Replay"), guide.map { it.second.first()["scheduleTitle"] })
        assertTrue(viewModel.state.value is State.Loaded.Ready)
    }

    @Test
    fun aFailedLoadShowsNoChannels() {
        // With the server down before any load, the channel request fails, which leaves no
        // channels and an empty schedule.
        server.stop()
        viewModel.loadSchedule()
        app.await(viewModel.state) { it == State.CHANNELS_EMPTY }
        assertTrue(viewModel.schedule.isEmpty())
    }
}
