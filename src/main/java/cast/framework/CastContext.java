/*
 * Binder interface for the cast context, where each method is a remote call that may throw
 * RemoteException. It covers messaging, session requests, version info, and access to the
 * discovery and session-manager binders.
 */
package cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface CastContext extends IInterface {
    void sendMessage(String str, Map map) throws RemoteException;

    void requestSession(SessionRequest sessionRequest) throws RemoteException;

    Bundle getVersionInfo() throws RemoteException;

    DiscoveryBinder getDiscoveryBinder() throws RemoteException;

    CastContextInterface getSessionManager() throws RemoteException;
}
