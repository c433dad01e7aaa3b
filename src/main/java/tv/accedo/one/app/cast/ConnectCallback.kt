package tv.accedo.one.app.cast

import com.google.android.gms.cast.MediaError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.google.android.gms.cast.framework.CastSession
import kotlinx.coroutines.CancellableContinuation
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Waits until the session and its remote media [client] are ready, then unregisters itself and resumes
 * [continuation] with true. A media error resumes it with a failure.
 */
class ConnectCallback(
    private val session: CastSession,
    private val client: RemoteMediaClient,
    private val continuation: CancellableContinuation<Boolean>,
) : RemoteMediaClient.Callback() {
    override fun onMediaError(error: MediaError) {
        client.unregisterCallback(this)
        continuation.resumeWithException(Throwable(error.reason))
    }

    override fun onStatusUpdated() {
        // Status updates that arrive before both checks pass are ignored, and the callback stays
        // registered.
        if ((session.isConnected || session.isResuming) && client.hasMediaSession()) {
            // It is unregistered before resuming so that later updates cannot resume the
            // continuation a second time.
            client.unregisterCallback(this)
            continuation.resume(true)
        }
    }
}
