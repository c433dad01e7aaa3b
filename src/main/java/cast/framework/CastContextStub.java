/*
 * Base class for the in-process cast context binder, with a static converter that turns any
 * IBinder into a CastContext.
 */
package cast.framework;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.b0_2;

public abstract class CastContextStub extends b0_2 implements CastContext {
    public static CastContext asInterface(IBinder binder) {
        // A null binder gives null, so callers must check the result.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastContext");
        // A binder in the same process hands back its local object directly, so calls skip parcel
        // marshalling. Any other binder is wrapped in a new proxy.
        if (localInterface instanceof CastContext) {
            return (CastContext) localInterface;
        }
        return new CastContextProxy(binder);
    }

    protected CastContextStub() {
        // This descriptor must equal the string queried in asInterface, or the local shortcut
        // never applies.
        super("com.google.android.gms.cast.framework.ICastContext");
    }
}
