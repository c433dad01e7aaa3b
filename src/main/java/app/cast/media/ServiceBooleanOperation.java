/*
 * Shared operation with no per-instance state: accept calls performBooleanOperation on the
 * client's CastDeviceService, then completes the TaskResultSource with Boolean.TRUE.
 */
package app.cast.media;

import android.os.RemoteException;

import castclient.CastDeviceService;
import castclient.CastServiceClient;

import tasks.TaskResultSource;

public final class ServiceBooleanOperation implements com.google.android.gms.common.api.internal.v_2 {

    public static final ServiceBooleanOperation INSTANCE = new ServiceBooleanOperation();

    @Override
    public final void accept(Object client, Object output) throws RemoteException {
        CastServiceClient serviceClient = (CastServiceClient) client;
        TaskResultSource source = (TaskResultSource) output;
        // Reads the controller's static state before the service call; the value is not used.
        int classMarker = CastChannelController.classMarker;
        ((CastDeviceService) serviceClient.getService()).performBooleanOperation();
        // Reached only if the service call returns; a RemoteException leaves accept before any
        // result is set here.
        source.setResult(Boolean.TRUE);
    }
}
