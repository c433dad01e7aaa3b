/*
 * Sends a custom-data JSON object to the receiver: runOnClient takes the controller's
 * MediaControlChannel and calls setCustomData with this call's result callback.
 */
package app.cast.media;

import app.cast.internal.ClientImpl;
import app.cast.internal.ClientException;
import castclient.MediaControlChannel;
import castclient.MediaResultCallback;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public final class SetCustomDataRequest extends MediaCall {

    public final JSONObject customData;

    public final RemoteMediaController manager;
    
    public SetCustomDataRequest(RemoteMediaController manager, GoogleApiClient googleApiClient, JSONObject customData) {
        super(manager, googleApiClient);
        
        this.manager = manager; 
        this.customData = customData;
    }

    @Override
    public final void runOnClient(ClientImpl sessionClient) throws ClientException {
    
        MediaControlChannel manager = RemoteMediaController.getSessionClient(this.manager);
        MediaResultCallback resultCallback = this.getResultCallback();
        // customData is not copied in this class, so edits the caller makes before runOnClient
        // runs are part of what is sent.
        JSONObject customData = this.customData;
        manager.setCustomData(resultCallback, customData);
    }
}
