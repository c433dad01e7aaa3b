/*
 * Client-side Session proxy on the ISession descriptor, where each method is one binder call
 * picked by a fixed integer code. Queries pass the K1 parcel to x3, read one value from the parcel
 * x3 returns, and recycle it before returning that value. Commands write their single argument
 * into a K1 parcel and hand it to y3, so they return nothing.
 */
package cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import pc.IObjectWrapper;

public final class SessionProxy extends com.google.android.gms.internal.cast.a_2 implements Session {
    public SessionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ISession");
    }

    @Override
    public final IObjectWrapper getDevice() throws RemoteException {
        // Code 1 returns the device as a strong binder, wrapped through IObjectWrapper.Stub so the
        // caller gets an interface rather than a raw IBinder.
        Parcel parcel = x3(1, K1());
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // Recycling comes only after the read, because the binder must be taken out of the reply
        // before the parcel is released.
        parcel.recycle();
        return asInterface;
    }

    @Override
    public final String getSessionId() throws RemoteException {
        Parcel parcel = x3(2, K1());
        String readString = parcel.readString();
        parcel.recycle();
        return readString;
    }

    @Override
    public final String getApplicationName() throws RemoteException {
        Parcel parcel = x3(3, K1());
        String readString = parcel.readString();
        parcel.recycle();
        return readString;
    }

    @Override
    public final boolean isDisconnecting() throws RemoteException {
        Parcel parcel = x3(5, K1());
        // The reply is passed to c1_2.g for the boolean; all six flag queries follow this pattern,
        // using codes 5 through 10.
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final boolean isStarted() throws RemoteException {
        Parcel parcel = x3(6, K1());
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final boolean isMuted() throws RemoteException {
        // Codes do not follow declaration order (isMuted 8 before isPaused 7, setRequestId 12
        // before notifyAppState 13); only the number selects the remote call.
        Parcel parcel = x3(8, K1());
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final boolean isPaused() throws RemoteException {
        Parcel parcel = x3(7, K1());
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final boolean isResuming() throws RemoteException {
        Parcel parcel = x3(9, K1());
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final boolean isConnected() throws RemoteException {
        Parcel parcel = x3(10, K1());
        boolean g = com.google.android.gms.internal.cast.c1_2.g(parcel);
        parcel.recycle();
        return g;
    }

    @Override
    public final void setSessionId(String sessionId) throws RemoteException {
        // Commands reuse the K1 parcel for their argument, and no reply is read or recycled here.
        Parcel parcel = K1();
        parcel.writeString(sessionId);
        y3(11, parcel);
    }

    @Override
    public final void notifyAppState(int state) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(state);
        y3(13, parcel);
    }

    @Override
    public final void setRequestId(int requestId) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(requestId);
        y3(12, parcel);
    }

    @Override
    public final void setActive(boolean active) throws RemoteException {
        Parcel parcel = K1();
        // The flag is written through c1_2.c rather than a direct Parcel write, then sent under
        // code 14.
        com.google.android.gms.internal.cast.c1_2.c(parcel, active);
        y3(14, parcel);
    }

    @Override
    public final void notifyVolumeChanged(int volume) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(volume);
        y3(15, parcel);
    }

    @Override
    public final void notifyStatusChanged(int status) throws RemoteException {
        Parcel parcel = K1();
        parcel.writeInt(status);
        y3(16, parcel);
    }

    @Override
    public final int getStatusCode() throws RemoteException {
        // Codes 17 and 18 each return a single int, which is read before the reply is recycled, as
        // in the string queries.
        Parcel parcel = x3(17, K1());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final int getErrorCode() throws RemoteException {
        Parcel parcel = x3(18, K1());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }
}
