/*
 * Stops the application for a session id. c casts the client to CastClientImpl and runs
 * runOnClient, which checks the id before calling stopApplication and passes this call along with
 * it.
 */
package app.cast.media;

import android.os.RemoteException;
import android.text.TextUtils;

import castclient.CastApiCall;
import castclient.CastClientImpl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class SessionIdRequest extends CastApiCall {

    public final String sessionId;

    public SessionIdRequest(CastApiImpl castApiImpl, GoogleApiClient googleApiClient, String sessionId) {
        super(googleApiClient);
        
        this.sessionId = sessionId;
    }

    @Override
    public final void c(com.google.android.gms.common.api.a_2.b_2 apiClient) throws RemoteException {
        runOnClient((CastClientImpl) apiClient); 
    }

    @Override
    public final void runOnClient(CastClientImpl client) throws RemoteException {
    
        // TextUtils.isEmpty is true for null as well as for "", so both are rejected with status
        // 2001 and the client is never called.
        if (TextUtils.isEmpty(this.sessionId)) {
            Status status = new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null);
            this.a(status);
        } else {
            try {
                client.stopApplication(this.sessionId, this);
            } catch (IllegalStateException e) {
                this.failWithStatusCode(2001);
            }
        }
    }
}
