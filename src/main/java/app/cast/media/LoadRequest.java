/*
 * Loads a MediaInfo on the receiver. The constructor stores the autoplay flag, start position,
 * active track ids and custom data. runOnClient packs them into a MediaLoadRequestData and sends
 * it through the controller's MediaControlChannel with this call's result callback.
 */
package app.cast.media;

import app.cast.internal.ClientImpl;
import castclient.MediaControlChannel;
import castclient.MediaResultCallback;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public final class LoadRequest extends MediaCall {

    public final MediaInfo mediaInfo;
    public final boolean autoplay;
    public final long position;
    public final long[] trackIds;
    public final JSONObject customData;

    public final RemoteMediaController manager;
    
    public LoadRequest(RemoteMediaController manager, GoogleApiClient googleApiClient, MediaInfo mediaInfo, boolean autoplay, long position, long[] trackIds, JSONObject customData) {
        super(manager, googleApiClient);
        
        this.manager = manager;
        
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.position = position;
        this.trackIds = trackIds;
        this.customData = customData;
    }

    @Override
    public final void runOnClient(ClientImpl sessionClient) {
        
        // Holding the controller's lock while building and sending keeps this load from
        // interleaving with other code that synchronizes on the same lock object.
        synchronized(RemoteMediaController.getLock(manager)) {
        
            // This local shadows the manager field; it holds the MediaControlChannel, not the
            // controller.
            MediaControlChannel manager = RemoteMediaController.getSessionClient(this.manager);
            MediaResultCallback resultCallback = this.getResultCallback();
            MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
            builder.setMediaInfo(this.mediaInfo);
            builder.setAutoplay(this.autoplay);
            builder.setPosition(this.position);
            builder.setTrackIds(this.trackIds);
            builder.setCustomData(this.customData);
            manager.load(resultCallback, builder.build());
        }
    }
}
