/*
 * Binder interface pairing service binding and start-command callbacks with reconnection start and
 * stop; every method can throw RemoteException across the process boundary.
 */
package cast.framework;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import androidx.annotation.Nullable;

/**
 * ReconnectionService interface
 * 
 */
public interface ReconnectionService extends IInterface {

    @Nullable
    IBinder onBind(Intent intent) throws RemoteException;

    int onStartCommand(Intent intent, int flags, int startId) throws RemoteException;

    void startReconnection() throws RemoteException;

    void stopReconnection() throws RemoteException;
}
