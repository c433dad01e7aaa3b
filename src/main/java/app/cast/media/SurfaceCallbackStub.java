/*
 * Subclass of i2_2 in which each of the five overridden callbacks throws
 * UnsupportedOperationException, so any call fails at once instead of returning. RemoteException
 * is declared but is not thrown by these bodies.
 */
package app.cast.media;

import android.os.RemoteException;
import android.view.Surface;

public class SurfaceCallbackStub extends com.google.android.gms.internal.cast.i2_2 {

    public SurfaceCallbackStub(SurfaceCallbacks callbackObject) {
    }

    @Override
    public void M2(int surfaceId, int type, Surface surface) throws RemoteException {

        // The unchecked exception reaches the caller of M2 directly, not wrapped in a
        // RemoteException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void zzf() throws RemoteException {

        throw new UnsupportedOperationException();
    }

    @Override
    public void zzd(int surfaceId) throws RemoteException {

        throw new UnsupportedOperationException();
    }

    @Override
    public void c(boolean canSupportTvDisplayInfo) throws RemoteException {

        throw new UnsupportedOperationException();
    }

    @Override
    public void zzc() throws RemoteException {

        throw new UnsupportedOperationException();
    }

}
