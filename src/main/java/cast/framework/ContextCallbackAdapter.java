/*
 * Binder-side adapter that forwards each session lifecycle callback and each cast state change
 * straight to a single Session2. It also exposes that session's sequence number and a wrapped
 * reference to the session.
 */
package cast.framework;

import android.os.Bundle;

import app.annotations.Nullable;
import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperUtils;

public final class ContextCallbackAdapter extends ContextCallbackBase {
    /**
     * The only receiver of every forwarded call; being final, it is fixed for the adapter's
     * lifetime.
     */
    public final Session2 session;

    /**
     * The marker argument is not stored, so only the session is kept.
     */
    public ContextCallbackAdapter(Session2 session, ContextMarker contextMarker) {
        this.session = session;
    }

    @Override
    public final void onSessionStarted(@Nullable Bundle bundle) {
        this.session.handleSessionStarted(bundle);
    }

    @Override
    public final void onCastStateChanged(boolean z) {
        this.session.handleCastStateChanged(z);
    }

    @Override
    public final void onSessionStarting(@Nullable Bundle bundle) {
        this.session.handleSessionStarting(bundle);
    }

    @Override
    public final void onSessionEnded(@Nullable Bundle bundle) {
        this.session.handleSessionEnded(bundle);
    }

    @Override
    public final void onSessionSuspended(@Nullable Bundle bundle) {
        this.session.handleSessionSuspended(bundle);
    }

    @Override
    public final void onSessionResumed(@Nullable Bundle bundle) {
        this.session.handleSessionResumed(bundle);
    }

    @Override
    public final long getSequenceNumber() {
        return this.session.getSequenceNumber();
    }

    @Override
    public final ObjectWrapper getWrappedSession() {
        // Wrapping lets the session be passed through the binder interface as an opaque object.
        return ObjectWrapperUtils.wrap(this.session);
    }
}
