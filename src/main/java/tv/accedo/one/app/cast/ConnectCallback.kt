package tv.accedo.one.app.cast

import com.google.android.gms.cast.MediaError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import cast.framework.f_2
import app.coroutines.p_2
import cast.remote.k_2

/**
 * Waits until the session and its remote media [client] are ready, then unregisters itself and resumes
 * [continuation] with true. A media error resumes it with a failure.
 */
class ConnectCallback(
    private val session: f_2,
    private val client: k_2,
    private val continuation: p_2<Boolean>,
) : k_2.a_2() {
    override fun b(error: MediaError) {
        continuation.resumeWithException(Throwable(error.j3()))
    }

    override fun g() {
        // Status updates that arrive before both checks pass are ignored, and the callback stays
        // registered.
        if ((session.e() || session.f()) && client.r()) {
            // It is unregistered before resuming so that later updates cannot resume the
            // continuation a second time.
            client.v0(this)
            continuation.resume(true)
        }
    }
}
