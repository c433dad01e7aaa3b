/*
 * Binder interface that pushes session lifecycle notifications to a remote cast session: start,
 * end, failure, status and resume state. CastSessionProxy implements it by packing each call's
 * arguments into a parcel.
 */
package cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

public interface CastSession2 extends IInterface {
    void notifySessionStarted(ApplicationMetadata applicationMetadata, @Nullable String sessionId, String str, boolean z) throws RemoteException;

    void notifySessionEnded(@Nullable Bundle bundle) throws RemoteException;

    void notifySessionFailed(int i) throws RemoteException;

    void notifySessionStartedWrapper(ConnectionResult connectionStatus) throws RemoteException;

    void notifySessionStatus(int i) throws RemoteException;

    void notifyResumeState(boolean z, int i) throws RemoteException;
}
