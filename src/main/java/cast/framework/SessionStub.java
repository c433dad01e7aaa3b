package cast.framework;

import android.os.IBinder;
import android.os.IInterface;

public abstract class SessionStub extends com.google.android.gms.internal.cast.b0_2 implements Session {

    /**
     * Returns the local implementation behind the binder if there is one, otherwise a proxy to it.
     */
    public static Session asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // The descriptor must match the one the remote Session registers exactly, or an in-process
        // implementation is missed.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
        return queryLocalInterface instanceof Session ? (Session) queryLocalInterface : new SessionProxy(binder);
    }

    protected SessionStub() {
        super("com.google.android.gms.cast.framework.ISession");
    }
}
