/*
 * Media request whose execute passes its custom JSON to the channel's i call, with 0 in the fifth
 * argument and Boolean.TRUE in the sixth. Passing false to the superclass makes dispatch() notify
 * listeners first.
 */
package cast.remote;

import org.json.JSONObject;

public final class JsonMediaRequest extends PendingMediaRequest {

    public final RemoteMediaClient client;

    public final JSONObject customData;

    public JsonMediaRequest(RemoteMediaClient remoteMediaClient, boolean unused, JSONObject json) {
        super(remoteMediaClient, false);
        this.client = remoteMediaClient;
        this.customData = json;
    }

    @Override
    public final void execute() throws ub.t_2 {
        RemoteMediaClient.getChannel(client).i(getListener(), 0, -1L, null, 0, Boolean.TRUE, null, customData);
    }
}
