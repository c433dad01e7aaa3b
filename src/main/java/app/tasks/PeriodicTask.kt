package app.tasks

import android.content.Context
import app.tasks.config.PeriodicConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.app.beacon.BeaconWorker

/**
 * The app's process-wide periodic task, started from OneApplication.onCreate. While the process
 * lives it wakes every [PeriodicConfig.intervalSeconds] and hands the stored playback beacons to
 * [BeaconWorker] (unique work, KEEP: a pending or running upload is left alone), so beacons that a
 * failed or interrupted upload left behind are sent once the network allows it.
 * WorkManager's periodic work cannot run more often than every 15 minutes, hence this loop.
 */
object PeriodicTask {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var job: Job? = null

    /**
     * Starts the loop; a second call while it runs replaces the first, so there is only ever one.
     */
    @Synchronized
    fun schedule(context: Context, config: PeriodicConfig = PeriodicConfig()) {
        val appContext = context.applicationContext ?: context
        val intervalMillis = config.intervalSeconds.coerceAtLeast(1L) * 1000L
        job?.cancel()
        job = scope.launch {
            delay(config.initialDelaySeconds.coerceAtLeast(0L) * 1000L)
            while (isActive) {
                run(appContext)
                delay(intervalMillis)
            }
        }
    }

    /** Stops the loop. */
    @Synchronized
    fun cancel() {
        job?.cancel()
        job = null
    }

    private fun run(context: Context) {
        try {
            BeaconWorker.enqueue(context)
        } catch (ex: Exception) {
            // WorkManager not initialised yet (or in tests): try again on the next tick.
            Logger.warn(ex, "PeriodicTask run failed.")
        }
    }
}
