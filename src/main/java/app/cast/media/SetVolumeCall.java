/*
 * Sets the volume of the remote media session. runOnClient passes the result callback, the volume
 * and the custom data to the controller's session client. Those values are fixed at construction,
 * and no range check on the volume happens here.
 */
package app.cast.media;

import org.json.JSONObject;

public final class SetVolumeCall extends RemoteMediaCall {
    public final RemoteMediaController remoteMediaController;
    public final double volume;
    public final JSONObject customData;

    public SetVolumeCall(RemoteMediaController remoteMediaController, com.google.android.gms.common.api.k_2 mmsCastClient, double volume, JSONObject customData) {
        super(remoteMediaController, mmsCastClient);
        this.remoteMediaController = remoteMediaController;
        this.volume = volume;
        this.customData = customData;
    }

	@Override
    public final void runOnClient(app.cast.internal.ClientImpl client) throws app.cast.internal.ClientException {
        RemoteMediaController.getSessionClient(remoteMediaController)
            .o(getResultCallback(), volume, customData);
    }
}
