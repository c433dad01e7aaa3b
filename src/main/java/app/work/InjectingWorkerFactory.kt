package app.work

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The WorkManager worker factory OneApplication hands to its Configuration. Workers annotated
 * with @HiltWorker (BeaconWorker) are built through Hilt's assisted factories, so their injected
 * fields are set; any other worker class falls back to WorkManager's default reflective creation
 * (returning null here).
 */
@Singleton
class InjectingWorkerFactory @Inject constructor(
    private val hiltWorkerFactory: HiltWorkerFactory,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? = hiltWorkerFactory.createWorker(appContext, workerClassName, workerParameters)
}
