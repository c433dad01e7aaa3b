/*
 * Receives binder transactions for a session manager listener and turns each one into a call on
 * the matching SessionManagerListener method, which subclasses implement. Codes 2 to 10 map to the
 * lifecycle callbacks in the order starting, started, start failed, ending, ended, resuming,
 * resumed, resume failed and suspended. Code 1 returns the wrapped session, and code 11 returns a
 * fixed int.
 */
package cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.c1_2;

public abstract class SessionManagerListenerStub extends com.google.android.gms.internal.cast.b0_2 implements SessionManagerListener {
    public SessionManagerListenerStub() {
        super("com.google.android.gms.cast.framework.ISessionManagerListener");
    }

    @Override
    public final boolean K1(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (i) {
            case 1:
                wrapper.ObjectWrapper wrappedSession = getWrappedSession();
                // Codes 1 and 11 produce a value, so they write the no-exception header and their
                // result themselves and return early instead of reaching the shared tail.
                reply.writeNoException();
                c1_2.f(reply, wrappedSession);
                return true;
            case 2:
                wrapper.ObjectWrapper startingSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                c1_2.b(parcel);
                onSessionStarting(startingSession);
                break;
            case 3:
                wrapper.ObjectWrapper startedSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                String startedSessionId = parcel.readString();
                c1_2.b(parcel);
                onSessionStarted(startedSession, startedSessionId);
                break;
            case 4:
                wrapper.ObjectWrapper failedStartSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                int startError = parcel.readInt();
                c1_2.b(parcel);
                onSessionStartFailed(failedStartSession, startError);
                break;
            case 5:
                wrapper.ObjectWrapper endingSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                c1_2.b(parcel);
                onSessionEnding(endingSession);
                break;
            case 6:
                wrapper.ObjectWrapper endedSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                int endError = parcel.readInt();
                c1_2.b(parcel);
                onSessionEnded(endedSession, endError);
                break;
            case 7:
                wrapper.ObjectWrapper resumingSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                String resumingSessionId = parcel.readString();
                c1_2.b(parcel);
                onSessionResuming(resumingSession, resumingSessionId);
                break;
            case 8:
                wrapper.ObjectWrapper resumedSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                boolean resumedFlag = c1_2.g(parcel);
                c1_2.b(parcel);
                onSessionResumed(resumedSession, resumedFlag);
                break;
            case 9:
                wrapper.ObjectWrapper failedResumeSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                int resumeError = parcel.readInt();
                c1_2.b(parcel);
                onSessionResumeFailed(failedResumeSession, resumeError);
                break;
            case 10:
                wrapper.ObjectWrapper suspendedSession = wrapper.ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                int suspendReason = parcel.readInt();
                c1_2.b(parcel);
                onSessionSuspended(suspendedSession, suspendReason);
                break;
            case 11:
                reply.writeNoException();
                // This is the same fixed int that SessionProviderStub writes for its code 4.
                reply.writeInt(12451000);
                return true;
            default:
                return false;
        }
        // If a callback throws, this header is never written and the exception propagates out of
        // K1.
        reply.writeNoException();
        return true;
    }
}
