/*
 * Implements the ub.s_2 callbacks by relaying them to the RemoteMediaClient's listeners.
 * Queue-shaped events (inserts, replacements, updates, removals, evictions, reorders, errors and
 * invalidation) reach only the queue listeners. Disconnect, metadata, playback, preload and
 * queue-load events go to every status listener first and then to every queue listener. Before the
 * metadata and queue-load relays, updateMediaItem copies the client's image provider output into
 * the current status and media info.
 */
package cast.remote;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;

import java.util.List;

public final class MediaListenerDispatcher implements ub.s_2 {

    public final RemoteMediaClient owner;

    @Override
    public final void a(int[] ids, int nextId) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onItemsInserted(ids, nextId);
        }
    }

    @Override
    public final void b(int[] allIds) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onItemsReplaced(allIds);
        }
    }

    @Override
    public final void c(ob.y_2[] updatedItems) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onItemsUpdated(updatedItems);
        }
    }

    @Override
    public final void d(MediaError error) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onError(error);
        }
    }

    @Override
    public final void e(int[] removedIds) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onItemsEvicted(removedIds);
        }
    }

    @Override
    public final void f(List allIds, List reorderedIds, int nextId) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onQueueReordered(allIds, reorderedIds, nextId);
        }
    }

    /**
     * Returns early when the client has no image provider or no media status. Otherwise S3().f
     * receives the provider's poster and I3().b receives the provider's image list; the second
     * step is skipped when getMediaInfo returns null, while the poster is still applied.
     */
    public final void updateMediaItem() {
        if (RemoteMediaClient.getImageProvider(owner) == null) {
            return;
        }
        ob.a0_2 status = owner.getMediaStatus();
        if (status == null) {
            return;
        }
        status.S3().f(RemoteMediaClient.getImageProvider(owner).getPoster(status));
        List<ob.b_2> watermarks = RemoteMediaClient.getImageProvider(owner).getImages(status);
        MediaInfo info = owner.getMediaInfo();
        if (info != null) {
            info.I3().b(watermarks);
        }
    }

    @Override
    public final void zza() {
        for (RemoteMediaClient.StatusListener statusListener : (List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)) {
            statusListener.onDisconnected();
        }
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onDisconnected();
        }
    }

    @Override
    public final void zzc() {
        updateMediaItem();
        for (RemoteMediaClient.StatusListener statusListener : (List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)) {
            statusListener.onMetadataUpdated();
        }
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onMetadataUpdated();
        }
    }

    @Override
    public final void zzd() {
        for (RemoteMediaClient.StatusListener statusListener : (List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)) {
            statusListener.onPlaybackChanged();
        }
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onPlaybackChanged();
        }
    }

    @Override
    public final void zzh(int[] indices) {
        for (RemoteMediaClient.QueueListener listener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            listener.onItemsRemoved(indices);
        }
    }

    @Override
    public final void zzk() {
        for (RemoteMediaClient.StatusListener statusListener : (List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)) {
            statusListener.onPreloadChanged();
        }
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onPreloadChanged();
        }
    }

    @Override
    public final void zzl() {
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onInvalidated();
        }
    }

    @Override
    public final void zzm() {
        updateMediaItem();
        RemoteMediaClient.resetQueueState(owner);
        for (RemoteMediaClient.StatusListener statusListener : (List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)) {
            statusListener.onQueueLoaded();
        }
        for (RemoteMediaClient.QueueListener queueListener : (List<RemoteMediaClient.QueueListener>) owner.queueListeners) {
            queueListener.onStatusUpdated();
        }
    }

    public MediaListenerDispatcher(RemoteMediaClient remoteMediaClient, ListenerMarker listenerMarker) {
        this.owner = remoteMediaClient;
    }
}
