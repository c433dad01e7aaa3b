/*
 * Runs the beacon upload worker under Robolectric's test WorkManager against a local
 * BackendServer, with the worker's repositories taken from a StubBackedApp built on that server.
 * The init block installs the factory before any test enqueues work, so each BeaconWorker that
 * WorkManager builds reads the same repositories that the test writes beacons through. upload()
 * enqueues the app's unique work, releases its constraints and waits until that run ends or is put
 * back for a retry. The test then checks the stored beacons and the server's playback progress
 * after each outcome.
 */
package tv.accedo.one.app.beacon

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.StubBackedApp
import app.remote.api.ServiceResult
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

    /** The worker injected as its Hilt glue does: its repositories set on the new worker. */
    private val factory = object : WorkerFactory() {
        // WorkManager calls this for every worker it builds and always returns a BeaconWorker,
        // whatever workerClassName names; the tests schedule no other worker.
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
            BeaconWorker(appContext, workerParameters).apply {
                configRepository = app.configRepository
                beaconRepository = app.beaconRepository
                playbackRepository = app.playbackRepository
            }
    }

    init {
        // This must run before BeaconWorker.enqueue or WorkManager.getInstance is called, or
        // WorkManager has no test configuration and the factory above is not used.
        WorkManagerTestInitHelper.initializeTestWorkManager(app.application, Configuration.Builder().setWorkerFactory(factory).build())
    }

    @After
    fun stop() = server.stop()

    /** The app's upload as WorkManager schedules it (unique work, started once the network is there), after its run. */
    private fun upload(): WorkInfo {
        BeaconWorker.enqueue(app.application)
        val workManager = WorkManager.getInstance(app.application)
        // single() takes the one unfinished work under the unique name, so upload() follows the
        // run it just enqueued; it throws if there are none or more than one.
        val id = workManager.getWorkInfosForUniqueWork(BeaconWorker.WORK_NAME).get().single { !it.state.isFinished }.id
        // The work waits on its network constraint, so the test driver marks every constraint met
        // and the worker runs.
        WorkManagerTestInitHelper.getTestDriver(app.application)!!.setAllConstraintsMet(id)
        // ENQUEUED with a run attempt count above 0 means the worker asked for a retry and was put
        // back, so the wait ends there instead of waiting for a later run.
        return app.await(workManager.getWorkInfoByIdLiveData(id)) { it.state.isFinished || it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 }
    }

    @Test
    fun sendsTheStoredBeaconsAndRetriesWhileTheServerIsAway() = runBlocking {
        // Any config fetch already started is awaited before the config is refreshed, so the
        // worker runs with a loaded config.
        app.configRepository.fetchJob?.join()
        app.configRepository.refreshConfig()
        app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        // One beacon an item: the later progress replaces the earlier.
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 60))
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 120))
        assertEquals(1, app.beaconRepository.getRecentBeacons(50).size)

        // After a successful run the stored beacons are gone, and the server's descriptor for
        // movie-2 reports the later progress of 120 seconds, not 60.
        assertEquals(WorkInfo.State.SUCCEEDED, upload().state)
        assertEquals(0, app.beaconRepository.getRecentBeacons(50).size)
        val descriptor = app.playbackRepository.getPlaybackDescriptor(server.baseUrl() + "stub-api/playback/movie-2")
        assertEquals(120, (descriptor as ServiceResult.Success).data.watched.progress.seconds)

        // Unreachable: kept and retried, until the last attempt fails.
        app.beaconRepository.updateBeacon(mapOf("objectId" to "movie-2", "objectType" to "ITEM", "progress" to 180))
        // With the server stopped, the upload's request fails while the beacon with progress 180
        // is still stored.
        server.stop()
        // A failed first run is put back: the state is ENQUEUED with one attempt counted.
        assertEquals(WorkInfo.State.ENQUEUED to 1, upload().let { it.state to it.runAttemptCount })
        // A worker built with runAttemptCount set to MAX_RETRY_ATTEMPTS runs as the last attempt:
        // it returns failure instead of retry, and the beacon is still stored afterwards.
        val last = TestListenableWorkerBuilder<BeaconWorker>(app.application).setWorkerFactory(factory)
            .setRunAttemptCount(BeaconWorker.MAX_RETRY_ATTEMPTS).build()
        assertEquals(ListenableWorker.Result.failure(), last.doWork())
        assertEquals(1, app.beaconRepository.getRecentBeacons(50).size)
    }
}
