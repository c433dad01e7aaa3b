/*
 * Gives every Cast session callback an empty default body. A listener can then override only the
 * events it reacts to and ignore the rest.
 */
package tv.accedo.one.app.cast

import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Cast session listener whose callbacks do nothing by default, so implementations only override the ones they need.
 */
interface CastSessionListener : SessionManagerListener<Session> {
    /**
     * All nine callbacks return Unit here, so an implementation that overrides two of them still
     * compiles without the other seven.
     */
    override fun onSessionResumed(session: Session, isSuspended: Boolean) = Unit
    override fun onSessionEnded(session: Session, code: Int) = Unit
    override fun onSessionEnding(session: Session) = Unit
    override fun onSessionStarted(session: Session, sessionId: String) = Unit
    override fun onSessionResumeFailed(session: Session, code: Int) = Unit
    override fun onSessionResuming(session: Session, sessionId: String) = Unit
    override fun onSessionStartFailed(session: Session, code: Int) = Unit
    override fun onSessionSuspended(session: Session, code: Int) = Unit
    override fun onSessionStarting(session: Session) = Unit
}
