/*
 * Binder interface for session lifecycle callbacks: starting, started, start failed, ending,
 * ended, resuming, resumed, resume failed and suspended. Each callback receives the session as an
 * IObjectWrapper, plus a status code, a session id or a flag where the event carries one. Every
 * method may throw RemoteException when the call crosses processes.
 */
package cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

public interface SessionManagerListener extends IInterface {
    /**
     * SessionManagerListenerStub answers transaction code 1 with this method's result, written
     * into the reply parcel.
     */
    com.google.android.gms.dynamic.IObjectWrapper getWrappedSession() throws RemoteException;

    void onSessionEnded(com.google.android.gms.dynamic.IObjectWrapper session, int status) throws RemoteException;

    void onSessionEnding(com.google.android.gms.dynamic.IObjectWrapper session) throws RemoteException;

    void onSessionResumeFailed(com.google.android.gms.dynamic.IObjectWrapper session, int status) throws RemoteException;

    void onSessionResumed(com.google.android.gms.dynamic.IObjectWrapper session, boolean flag) throws RemoteException;

    void onSessionResuming(com.google.android.gms.dynamic.IObjectWrapper session, String sessionId) throws RemoteException;

    void onSessionStartFailed(com.google.android.gms.dynamic.IObjectWrapper session, int status) throws RemoteException;

    void onSessionStarted(com.google.android.gms.dynamic.IObjectWrapper session, String sessionId) throws RemoteException;

    void onSessionStarting(com.google.android.gms.dynamic.IObjectWrapper session) throws RemoteException;

    void onSessionSuspended(com.google.android.gms.dynamic.IObjectWrapper session, int status) throws RemoteException;
}
