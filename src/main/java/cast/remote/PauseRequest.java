/*
 * Media request whose execute passes its custom JSON to the channel's i call with 1 in the fifth
 * argument, where PlayRequest passes -1. Passing false to the superclass makes dispatch() notify
 * listeners first.
 */
package cast.remote;

import org.json.JSONObject;

public final class PauseRequest extends PendingMediaRequest {

    public final RemoteMediaClient client;

    public final JSONObject customData;

    public PauseRequest(RemoteMediaClient remoteMediaClient, JSONObject json) {
        super(remoteMediaClient, false);
        this.client = remoteMediaClient;
        this.customData = json;
    }

    @Override
    public final void execute() throws ub.t_2 {
        RemoteMediaClient.getChannel(client).i(getListener(), 0, -1L, null, 1, null, null, customData);
    }
}
