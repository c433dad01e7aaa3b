package tv.accedo.one.app.beacon

import android.app.Application
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.StubBackedApp
import app.remote.api.ServiceResult
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** Progress beacons stored while watching, sent in a batch to the config's endpoint by the worker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconWorkerTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /** The worker as WorkManager runs it (without work-testing: its parameters made here), injected as its Hilt glue does. */
    private fun worker(runAttempt: Int): BeaconWorker {
        val direct = Executor { it.run() }
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), runAttempt, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") }, ForegroundUpdater { _, _, _ -> error("no foreground") },
        )
        return BeaconWorker(app.application, parameters).apply {
            configRepository = app.configRepository
            beaconRepository = app.beaconRepository
            playbackRepository = app.playbackRepository
        }
    }

    @Test
    fun sendsTheStoredBeaconsAndRetriesWhileTheServerIsAway() = runBlocking {
        app.configRepository.fetchJob?.join()
        app.configRepository.refreshConfig()
        app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        // One beacon an item: the later progress replaces the earlier.
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 60))
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 120))
        assertEquals(1, app.beaconRepository.getRecentBeacons(50).size)

        assertEquals(ListenableWorker.Result.success(), worker(0).doWork())
        assertEquals(0, app.beaconRepository.getRecentBeacons(50).size)
        val descriptor = app.playbackRepository.getPlaybackDescriptor(server.baseUrl() + "stub-api/playback/movie-2")
        assertEquals(120, (descriptor as ServiceResult.Success).data.watched.progress.seconds)

        // Unreachable: kept and retried, until the last attempt fails.
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 180))
        server.stop()
        assertEquals(ListenableWorker.Result.retry(), worker(0).doWork())
        assertEquals(ListenableWorker.Result.failure(), worker(BeaconWorker.MAX_RETRY_ATTEMPTS).doWork())
        assertEquals(1, app.beaconRepository.getRecentBeacons(50).size)
    }
}
