/*
 * LRU cache of queue items keyed by Integer id. Only entries dropped by eviction have their key
 * appended to the owning MediaQueue's pendingRemovals list; explicit removals and replacements
 * arrive with evicted false and are not recorded.
 */
package cast.remote;

import android.util.LruCache;

public final class ItemLruCache extends LruCache {

    public final MediaQueue owner;

    public ItemLruCache(MediaQueue queue, int maxSize) {
        super(maxSize);
        this.owner = queue;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        Integer num = (Integer) key;
        ob.y_2 item = (ob.y_2) oldValue;
        ob.y_2 item2 = (ob.y_2) newValue;
        if (!evicted) {
            return;
        }
        com.google.android.gms.common.internal.y_2.l(owner.pendingRemovals);
        owner.pendingRemovals.add(num);
    }
}
