/*
 * Dispatches binder transactions for a session provider. Code 1 reads a session id and returns the
 * created session wrapped, code 2 returns a boolean for availability, code 3 returns the category
 * string, and code 4 returns a fixed int.
 */
package cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.c1_2;

public abstract class SessionProviderStub extends com.google.android.gms.internal.cast.b0_2 implements SessionProvider {
    public SessionProviderStub() {
        super("com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override
    public final boolean K1(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        String category;
        if (i == 1) {
            String sessionId = parcel.readString();
            c1_2.b(parcel);
            wrapper.ObjectWrapper session = createSession(sessionId);
            reply.writeNoException();
            c1_2.f(reply, session);
            return true;
        } else if (i == 2) {
            boolean available = isSessionAvailable();
            reply.writeNoException();
            c1_2.c(reply, available);
            return true;
        } else if (i == 3) {
            category = getCategory();
            reply.writeNoException();
            reply.writeString(category);
            return true;
        } else if (i != 4) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeInt(12451000);
            return true;
        }
    }
}
