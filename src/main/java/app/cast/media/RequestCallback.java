/*
 * When accept runs, casts its two arguments to CastServiceClient and TaskResultSource and asks the
 * controller to join the stored session and namespace, passing null as the third argument.
 */
package app.cast.media;

import android.os.RemoteException;

import castclient.CastServiceClient;

import tasks.TaskResultSource;

public final class RequestCallback implements com.google.android.gms.common.api.internal.v_2 {

    public final CastChannelController controller;
    public final String sessionId;
    public final String namespace;
    

    public RequestCallback(CastChannelController controller, String sessionId, String namespace, LaunchParams params) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.namespace = namespace;
    }

    @Override
    public final void accept(Object client, Object output) throws RemoteException {
        this.controller.joinApplication(this.sessionId, this.namespace, null, (CastServiceClient)client, (TaskResultSource)output);
    }
}
