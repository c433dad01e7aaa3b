/*
 * Media request whose execute passes its stored position as the seventh argument of the channel's
 * i call, with 0 in the fifth argument and its custom JSON last. Passing false to the superclass
 * makes dispatch() notify listeners first.
 */
package cast.remote;

import org.json.JSONObject;

public final class QueueItemRequest extends PendingMediaRequest {

    public final RemoteMediaClient client;
    public final int index;
    public final JSONObject customData;

    public QueueItemRequest(RemoteMediaClient remoteMediaClient, int position, JSONObject json) {
        super(remoteMediaClient, false);
        this.client = remoteMediaClient;
        this.index = position;
        this.customData = json;
    }

    @Override
    public final void execute() throws ub.t_2 {
        RemoteMediaClient.getChannel(client).i(getListener(), 0, -1L, null, 0, null, index, customData);
    }
}
