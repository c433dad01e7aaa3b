/*
 * Shared operation with no per-instance state that calls performVoidOperation on the client's
 * CastDeviceService, then completes the TaskResultSource with null.
 */
package app.cast.media;

import android.os.RemoteException;

import castclient.CastDeviceService;
import castclient.CastServiceClient;

import tasks.TaskResultSource;

public final class ServiceVoidOperation implements com.google.android.gms.common.api.internal.v_2 {

    public static final ServiceVoidOperation INSTANCE = new ServiceVoidOperation();

    @Override
    public final void accept(Object client, Object output) throws RemoteException {

        CastServiceClient castClient = (CastServiceClient) client;
        TaskResultSource promise = (TaskResultSource) output;

        // Reads the controller's static state before the service call; the value is not used.
        int classMarker = CastChannelController.classMarker; 
        ((CastDeviceService)castClient.getService()).performVoidOperation();
        // The null result only marks completion; a RemoteException thrown above skips this line,
        // so no result is set here.
        promise.setResult(null);
    }

}
