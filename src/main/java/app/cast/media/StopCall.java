/*
 * Stops playback in the remote media session. runOnClient fetches the stored controller's session
 * client and passes it this call's result callback and the custom data that was fixed at
 * construction.
 */
package app.cast.media;

import org.json.JSONObject;

public final class StopCall extends RemoteMediaCall {
    public final RemoteMediaController remoteMediaController;
    public final JSONObject customData;

    public StopCall(RemoteMediaController remoteMediaController, com.google.android.gms.common.api.k_2 mmsCastClient, JSONObject customData) {
        super(remoteMediaController, mmsCastClient);
        this.remoteMediaController = remoteMediaController;
        this.customData = customData;
    }

    @Override
    public final void runOnClient(app.cast.internal.ClientImpl client) throws app.cast.internal.ClientException {
        RemoteMediaController.getSessionClient(this.remoteMediaController)
            .U(getResultCallback(), customData);
    }
}
