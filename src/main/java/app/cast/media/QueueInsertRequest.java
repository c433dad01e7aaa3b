/*
 * Moves one queue item to a new index by sending a queueReorderItems command for that item alone.
 * runOnClient first looks up the item's current index. It sends nothing when the item is absent or
 * already in place, and rejects a negative index with status 2001. Otherwise it turns the target
 * index into the id of the item the moved item must be placed before.
 */
package app.cast.media;

import app.cast.internal.ClientImpl;
import app.cast.internal.ClientException;
import castclient.MediaControlChannel;
import castclient.MediaResultCallback;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.Locale;

import org.json.JSONObject;

public final class QueueInsertRequest extends MediaCall {

    public final int itemId;
    public final int newIndex;
    public final JSONObject customData;

    public final RemoteMediaController manager;

    public QueueInsertRequest(RemoteMediaController manager, GoogleApiClient googleApiClient, int itemId, int newIndex, JSONObject customData) {
        super(manager, googleApiClient);
        
        this.manager = manager;
        this.itemId = itemId;
        this.newIndex = newIndex;
        this.customData = customData;
    }

    @Override
    public final void runOnClient(ClientImpl sessionClient) throws ClientException {
        int fallbackItemId = 0;
        int currentPosition = RemoteMediaController.indexOfItemId(this.manager, this.itemId);

        Status insertStatus;
        // An item that is not in the queue is treated as success, not as an error, and no command
        // is sent.
        if (currentPosition == -1) {
            insertStatus = new Status(0);
            this.a(new MediaCallResult(this, insertStatus));
        } else if (this.newIndex < 0) {
            insertStatus = new Status(2001, String.format(Locale.ROOT, "Invalid request: Invalid newIndex %d.", new Object[] { Integer.valueOf(this.newIndex) }));
            this.a(new MediaCallResult(this, insertStatus));
        } else if (currentPosition == this.newIndex) {
            insertStatus = new Status(0);
            this.a(new MediaCallResult(this, insertStatus));
        } else {
            MediaStatus mediaStatus = this.manager.getMediaStatus();
            if (mediaStatus == null) {
                Status invalidStatus = new Status(2001, String.format(Locale.ROOT, "Invalid request: Invalid MediaStatus"));
                this.a(new MediaCallResult(this, invalidStatus));
            } else {
                // Moving forward skips past the item's own slot.
                int targetIndex = this.newIndex > currentPosition ? this.newIndex + 1 : this.newIndex;
                MediaQueueItem nextItem = mediaStatus.getItemAtIndex(targetIndex);
                // Past the end of the queue there is no item, so beforeItemId falls back to 0.
                int beforeItemId = nextItem != null ? nextItem.getItemId() : fallbackItemId;
                JSONObject customData = this.customData;
                MediaControlChannel sessionClient1 = RemoteMediaController.getSessionClient(this.manager);
                MediaResultCallback resultCallback = this.getResultCallback();
                int[] itemIds = new int[1];
                itemIds[0] = this.itemId;
                sessionClient1.queueReorderItems(resultCallback, itemIds, beforeItemId, customData);
            }
        }
    }
}
