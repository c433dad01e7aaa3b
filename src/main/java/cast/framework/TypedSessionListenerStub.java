/*
 * Receives session lifecycle callbacks as wrapped objects from the binder side and relays them to
 * a typed SessionManagerListener2. Every method follows the same steps: unwrap the session, drop
 * the event unless it is an instance of the configured class and a listener is set, then cast it
 * and forward it with any code, id or flag unchanged. Filtering by class lets one listener handle
 * a single session type while events for other types are silently ignored.
 */
package cast.framework;

import android.os.RemoteException;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperUtils;

public final class TypedSessionListenerStub extends SessionManagerListenerStub {
    @NotOnlyInitialized
    public final SessionManagerListener2 listener;
    /**
     * The runtime type used to filter sessions. isInstance returns false for null, so the listener
     * never receives a null session from this class.
     */
    public final Class sessionClass;

    public TypedSessionListenerStub(SessionManagerListener2 sessionManagerListener, Class cls) {
        this.listener = sessionManagerListener;
        this.sessionClass = cls;
    }

    @Override
    public final void onSessionSuspended(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        // A session of another class is skipped rather than failing the cast. Because of the
        // preceding check, the cast that follows cannot throw.
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionEndingFailed((Session2) this.sessionClass.cast(session), i);
        }
    }

    @Override
    public final void onSessionStarted(ObjectWrapper objectWrapper, String str) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        // The id string is forwarded exactly as received.
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionStartedWithId((Session2) this.sessionClass.cast(session), str);
        }
    }

    @Override
    public final void onSessionStarting(ObjectWrapper objectWrapper) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionEnded((Session2) this.sessionClass.cast(session));
        }
    }

    @Override
    public final void onSessionResumeFailed(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        // The error code is passed on unchanged, with no interpretation here.
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionResumeFailed((Session2) this.sessionClass.cast(session), i);
        }
    }

    @Override
    public final void onSessionEnding(ObjectWrapper objectWrapper) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionStarting((Session2) this.sessionClass.cast(session));
        }
    }

    @Override
    public final void onSessionStartFailed(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionEndFailed((Session2) this.sessionClass.cast(session), i);
        }
    }

    @Override
    public final void onSessionResuming(ObjectWrapper objectWrapper, String str) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionResumedWithId((Session2) this.sessionClass.cast(session), str);
        }
    }

    @Override
    public final void onSessionEnded(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionStartFailed((Session2) this.sessionClass.cast(session), i);
        }
    }

    @Override
    public final void onSessionResumed(ObjectWrapper objectWrapper, boolean z) throws RemoteException {
        // The boolean flag reaches the listener unchanged.
        Session2 session = (Session2) ObjectWrapperUtils.unwrap(objectWrapper);
        if (this.sessionClass.isInstance(session) && this.listener != null) {
            this.listener.onSessionResumeStateChanged((Session2) this.sessionClass.cast(session), z);
        }
    }

    @Override
    public final ObjectWrapper getWrappedSession() {
        // The object returned in wrapped form is the listener held by this stub.
        return ObjectWrapperUtils.wrap(this.listener);
    }
}
