/*
 * Client-side proxy for the cast session binder interface. Each notify method writes its arguments
 * into a parcel in declared order and sends it under its own transaction code, from 1 to 6.
 */
package cast.framework;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.annotations.Nullable;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.cast.a_2;
import com.google.android.gms.internal.cast.c1_2;

public final class CastSessionProxy extends a_2 implements CastSession2 {
    public CastSessionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ICastSession");
    }

    @Override
    public final void notifySessionStarted(ApplicationMetadata applicationMetadata, @Nullable String sessionId, String str, boolean z) throws RemoteException {
        // The receiving side reads the values in exactly this write order, so reordering these
        // writes would misalign every argument after the change.
        Parcel parcel = K1();
        c1_2.d(parcel, applicationMetadata);
        parcel.writeString(sessionId);
        parcel.writeString(str);
        c1_2.c(parcel, z);
        // Code 4 identifies this call to the remote side, and each code here must stay aligned
        // with the receiver's dispatch.
        y3(4, parcel);
    }

    @Override
    public final void notifySessionStartedWrapper(ConnectionResult connectionStatus) throws RemoteException {
        Parcel parcel = K1();
        c1_2.d(parcel, connectionStatus);
        // Code 3 carries only the connection result.
        y3(3, parcel);
    }

    @Override
    public final void notifySessionFailed(int i) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(i);
        y3(2, parcel);
    }

    @Override
    public final void notifySessionEnded(@Nullable Bundle bundle) throws RemoteException {
        Parcel parcel = K1();
        c1_2.d(parcel, bundle);
        y3(1, parcel);
    }

    @Override
    public final void notifyResumeState(boolean z, int i) throws RemoteException {
        Parcel parcel = K1();
        c1_2.c(parcel, z);
        parcel.writeInt(i);
        // Code 6 writes the flag before the integer, matching the parameter order.
        y3(6, parcel);
    }

    @Override
    public final void notifySessionStatus(int i) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(i);
        y3(5, parcel);
    }
}
