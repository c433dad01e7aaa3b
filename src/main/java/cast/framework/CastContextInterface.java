/*
 * Binder interface for a remote cast context. It adds and removes cast state and session manager
 * listeners, hands back the context and the session manager as object wrappers, and reports a
 * version. Every method may throw RemoteException when the call across the process boundary fails.
 */
package cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.annotations.Nullable;

public interface CastContextInterface extends IInterface {
    void addRequest(CastStateListener castStateListener) throws RemoteException;

    int getVersion() throws RemoteException;

    wrapper.ObjectWrapper getWrappedContext() throws RemoteException;

    wrapper.ObjectWrapper getWrappedSessionManager() throws RemoteException;

    void notifyBundle(Bundle bundle) throws RemoteException;

    void removeRequest(CastStateListener castStateListener) throws RemoteException;

    void removeSessionManagerListener(SessionManagerListener sessionManagerListener) throws RemoteException;

    void setFlags(boolean firstFlag, boolean secondFlag) throws RemoteException;

    void setSessionManagerListener(@Nullable SessionManagerListener sessionManagerListener) throws RemoteException;
}
