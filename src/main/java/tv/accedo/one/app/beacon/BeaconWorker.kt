package tv.accedo.one.app.beacon

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import javax.inject.Inject
import logging.Logger
import app.playback2.BeaconRepository
import app.playback2.ConfigRepository
import app.playback2.PlaybackRepository
import app.remote.api.ServiceResult
import tv.accedo.one.core.model.config.FeatureConfig
import java.util.concurrent.TimeUnit

@HiltWorker
class BeaconWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

  @Inject lateinit var configRepository: ConfigRepository

  @Inject lateinit var beaconRepository: BeaconRepository

  @Inject lateinit var playbackRepository: PlaybackRepository

  /**
   * Read lazily because the injected repositories are only set after construction; once per worker
   * instance.
   */
  private val eventBatch: FeatureConfig.Analytics.EventBatch by lazy {
    configRepository.getConfig().featureConfig.analytics.eventBatch
  }

  /**
   * Returns true once no beacons remain. Returns false on the first failed batch: that batch and
   * later ones stay stored, earlier sent batches stay deleted.
   */
  private suspend fun uploadBeaconsInBatches(): Boolean {
    Logger.debug("uploadBeaconsInBatches()")
    val beaconBatch = beaconRepository.getRecentBeacons(eventBatch.maxEventsInBatch)
    if (beaconBatch.isEmpty()) {
      // No more non-expired beacons to upload, work finished
      Logger.debug("No more beacons, update finished")
      return true
    }

    val response = playbackRepository.updatePlaybackProgressBatch(eventBatch.endpoint, beaconBatch)
    when (response) {
      is ServiceResult.Success -> {
        // All good, so we can delete the beacon from the database so it won't be retransmitted
        beaconRepository.deleteBeacons(beaconBatch)
      }
      is ServiceResult.Error -> {
        // Something went wrong, so we need to reschedule the work.
        Logger.error(response.reason ?: Exception("Beacon upload error."), "Beacon upload error.")
        return false
      }
    }

    // Try and upload next batch
    return uploadBeaconsInBatches()
  }

  override suspend fun doWork(): Result {
    // A blank endpoint counts as success so WorkManager doesn't retry work that can never upload.
    if (eventBatch.endpoint.isBlank()) {
      Logger.warn("BeaconUrl is empty, so beacons can't be uploaded")
      return Result.success()
    }

    // Expired beacons are dropped first so they are never sent.
    beaconRepository.deleteExpiredBeacons(eventBatch.maxEventAgeMillis)

    // Keep trying to upload beacons until we run out of non-expired beacons to upload
    val uploaded = uploadBeaconsInBatches()

    return when {
      uploaded -> {
        // Work finished as expected
        Result.success()
      }
      // runAttemptCount starts at 0, so this allows five retries (six runs) before failing.
      runAttemptCount < MAX_RETRY_ATTEMPTS -> {
        // Something went wrong, so ask WorkManager to retry this work later
        Result.retry()
      }
      else -> {
        // We have retried the maximum number of times
        Result.failure()
      }
    }
  }

  companion object {
    const val WORK_NAME = "updateBeacons"
    const val MAX_RETRY_ATTEMPTS = 5

    fun buildWorkRequest(): OneTimeWorkRequest {
      val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
      // Linear backoff: retries wait about 10 s, 20 s, 30 s and so on.
      return OneTimeWorkRequestBuilder<BeaconWorker>()
          .setConstraints(constraints)
          .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
          .build()
    }

    /** Enqueues [BeaconWorker] if it isn't already. */
    fun enqueue(context: Context) {
      Logger.debug("enqueue()")
      // KEEP ignores this call while the unique work is still pending or running.
      WorkManager.getInstance(context)
          .enqueueUniqueWork(
              /*uniqueWorkName = */ WORK_NAME,
              /*existingWorkPolicy = */ ExistingWorkPolicy.KEEP,
              /*work = */ buildWorkRequest())
    }
  }
}
