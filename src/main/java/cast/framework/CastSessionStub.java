/*
 * Base class for in-process cast session binders, with asInterface resolving an IBinder to either
 * a local object or a CastSessionProxy.
 */
package cast.framework;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.b0_2;

public abstract class CastSessionStub extends b0_2 implements CastSession2 {
    public static CastSession2 asInterface(IBinder binder) {
        // A null binder gives null, so callers must check the result.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
        // A local object registered under this descriptor is returned as is. A remote binder gets
        // a fresh proxy on every call.
        if (localInterface instanceof CastSession2) {
            return (CastSession2) localInterface;
        }
        return new CastSessionProxy(binder);
    }

    protected CastSessionStub() {
        // This must match the descriptor queried above for the local shortcut to apply.
        super("com.google.android.gms.cast.framework.ICastSession");
    }
}
