/*
 * Queue-insert request that stores its arguments at construction. When MediaCall runs it under the
 * controller lock, it forwards them unchanged to the controller's session manager, and the call's
 * shared result callback receives the outcome.
 */
package app.cast.media;

import app.cast.internal.CastSessionManager;
import app.cast.internal.ClientImpl;

import com.google.android.gms.common.api.k_2;

import org.json.JSONObject;

public final class QueueInsertCall extends MediaCall {
  public final RemoteMediaController owner;
  public final MediaQueueItem[] items;
  public final long  position;
  public final int   endIndex;
  public final int   startIndex;
  public final JSONObject customData;

  public QueueInsertCall(RemoteMediaController owner, k_2 apiClient, MediaQueueItem[] items,
                  int startIndex, int endIndex, long position, JSONObject customData) {
    super(owner, apiClient);
    this.owner = owner;
    this.items = items;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.position = position;
    this.customData = customData;
  }

  @Override
  public final void runOnClient(ClientImpl clientImpl) {
    final CastSessionManager client = RemoteMediaController.getSessionClient(owner);
    // Argument order matches the constructor's: items, startIndex, endIndex, position, customData.
    client.insertQueueItems(getResultCallback(), items, startIndex, endIndex, position, customData);
  }
}
