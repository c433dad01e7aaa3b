/*
 * Receiving end of the cast state listener binder. K1 decodes each incoming transaction into a
 * call on the subclass's getWrapped or onCastStateChanged and writes any result to the reply
 * parcel.
 */
package cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.b0_2;
import com.google.android.gms.internal.cast.c1_2;
import wrapper.ObjectWrapper;

public abstract class CastStateListenerStub extends b0_2 implements CastStateListener {
    public CastStateListenerStub() {
        super("com.google.android.gms.cast.framework.ICastStateListener");
    }

    // Dispatches incoming binder transactions by their code.
    @Override
    public final boolean K1(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Code 1 writes the no-exception header before the wrapped object, which is the order the
        // caller reads the reply in.
        if (i == 1) {
            ObjectWrapper wrapped = getWrapped();
            parcel2.writeNoException();
            c1_2.f(parcel2, wrapped);
        } else if (i != 2) {
            // Any code other than 1, 2 or 3 returns false, leaving the transaction unhandled.
            if (i != 3) {
                return false;
            }
            parcel2.writeNoException();
            // Code 3 reads no arguments and replies with a fixed integer.
            parcel2.writeInt(12451000);
        } else {
            // Code 2 reads the new state and runs the callback before writing the no-exception
            // header. An exception thrown by the callback therefore leaves before any reply is
            // written.
            int readInt = parcel.readInt();
            c1_2.b(parcel);
            onCastStateChanged(readInt);
            parcel2.writeNoException();
        }
        return true;
    }
}
