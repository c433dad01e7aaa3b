/*
 * Seeks the remote media session. The controller, target position, resume state and custom data
 * are fixed in final fields at construction. runOnClient then builds SeekOptions from them and
 * sends the options, with this call's result callback, to the controller's session client.
 */
package app.cast.media;

import org.json.JSONObject;

public final class SeekCall extends RemoteMediaCall {
    public final RemoteMediaController remoteMediaController;
    public final long position;
    public final int resumeState;
    public final JSONObject customData;

    public SeekCall(RemoteMediaController remoteMediaController, com.google.android.gms.common.api.k_2 mmsCastClient, long position, int resumeState, JSONObject customData) {
        super(remoteMediaController, mmsCastClient);
        this.remoteMediaController = remoteMediaController;
        this.position = position;
        this.resumeState = resumeState;
        this.customData = customData;
    }

	@Override
    public final void runOnClient(app.cast.internal.ClientImpl client) throws app.cast.internal.ClientException {
        RemoteMediaController.getSessionClient(remoteMediaController)
            .k(getResultCallback(),
               new SeekOptions.Builder()
                   .setPosition(this.position)
                   .setResumeState(this.resumeState)
                   .setCustomData(this.customData)
                   .build());
    }
}
