package cast.framework;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ReconnectionServiceStub extends com.google.android.gms.internal.cast.b0_2 implements ReconnectionService {

    /**
     * Returns the local implementation behind the binder if there is one, otherwise a proxy to it.
     */
    public static ReconnectionService asInterface(IBinder binder) {
        // A null binder gives null, never a proxy, so callers must check the result.
        if (binder == null) {
            return null;
        }
        // The descriptor must match the one the service registers exactly, or an in-process
        // implementation is never found.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.IReconnectionService");
        return queryLocalInterface instanceof ReconnectionService ? (ReconnectionService) queryLocalInterface : new ReconnectionServiceProxy(binder);
    }

    protected ReconnectionServiceStub() {
        super("com.google.android.gms.cast.framework.IReconnectionService");
    }
}
