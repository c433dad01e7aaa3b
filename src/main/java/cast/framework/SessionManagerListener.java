package cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Session callbacks that can cross a process boundary, so every method may throw RemoteException.
 * Sessions arrive as ObjectWrapper, and the stub maps each method to a fixed code.
 */
public interface SessionManagerListener extends IInterface {
    wrapper.ObjectWrapper getWrappedSession() throws RemoteException;

    void onSessionEnded(wrapper.ObjectWrapper session, int status) throws RemoteException;

    void onSessionEnding(wrapper.ObjectWrapper session) throws RemoteException;

    void onSessionResumeFailed(wrapper.ObjectWrapper session, int status) throws RemoteException;

    void onSessionResumed(wrapper.ObjectWrapper session, boolean flag) throws RemoteException;

    void onSessionResuming(wrapper.ObjectWrapper session, String sessionId) throws RemoteException;

    void onSessionStartFailed(wrapper.ObjectWrapper session, int status) throws RemoteException;

    void onSessionStarted(wrapper.ObjectWrapper session, String sessionId) throws RemoteException;

    void onSessionStarting(wrapper.ObjectWrapper session) throws RemoteException;

    void onSessionSuspended(wrapper.ObjectWrapper session, int status) throws RemoteException;
}
