/*
 * Runs a remote call through a Google API client. The base class hands over an interface, c
 * narrows it to ub.v0_2 and passes it to execute, and createFailedResult wraps a failure status in
 * a StatusResult.
 */
package app.cast.media;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

@mc.d0_2
public class RemoteOperation extends ub.b0_2 {

    public RemoteOperation(com.google.android.gms.common.api.k_2 googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public void c(com.google.android.gms.common.api.a_2.b_2 iInterface) throws RemoteException {
        // The cast throws ClassCastException if the interface is of any other type.
        execute((ub.v0_2)iInterface);
    }

    @Override
    public final com.google.android.gms.common.api.u_2 createFailedResult(Status status) {
        return new StatusResult(this, status);
    }

    public void execute(ub.v0_2 mmsCastClient) throws RemoteException {
        throw null;
    }
}
