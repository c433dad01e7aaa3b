/*
 * Keeps a MediaQueue's id list, item cache and pending evictions in step with queue events from
 * the remote client, then tells the queue's observers. Each handler that looks ids up in indexById
 * gives up on the event with owner.reset() at the first unknown id, before itemIds is changed.
 * Handlers that change itemIds put the change between MediaQueue.beginUpdate and endUpdate, then
 * send the matching notification and a final notifyObservers.
 */
package cast.remote;

import app.annotations.i1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@i1_2
public final class QueueUpdateListener extends RemoteMediaClient.QueueListener {

    public final MediaQueue owner;

    public QueueUpdateListener(MediaQueue queue) {
        super();
        this.owner = queue;
    }

    @Override
    public final void onInvalidated() {
        // Invalidation throws away all local queue state through reset.
        owner.reset();
    }

    /**
     * Evicted items stay in itemIds; only their cached data is dropped, and their indices are
     * reported as changed in ascending order. Example: evicting ids at indices 5 and 2 reports [2,
     * 5].
     */
    @Override
    public final void onItemsEvicted(int[] itemIds) {
        List<Integer> orderedIds = new ArrayList<Integer>();
        for (int id : itemIds) {
            owner.itemCache.remove(id);
            int index = owner.indexById.get(id, -1);
            if (index == -1) {
                owner.reset();
                return;
            }
            orderedIds.add(index);
        }
        Collections.sort(orderedIds);
        MediaQueue.beginUpdate(owner);
        MediaQueue.notifyItemsChanged(owner, ub.a_2.q(orderedIds));
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onItemsInserted(int[] itemIds, int nextIndex) {
        int insertPos;
        int insertCount = itemIds.length;
        // A nextIndex of 0 appends after the last item; any other value is the id of the item to
        // insert before, turned into its current index. Example: itemIds [10, 20, 30] with
        // nextIndex 20 gives insertPos 1, so new ids land between 10 and 20.
        if (nextIndex == 0) {
            insertPos = owner.itemIds.size();
        }
        else {
            insertPos = owner.indexById.get(nextIndex, -1);
            if (insertPos == -1) {
                owner.reset();
                return;
            }
        }
        MediaQueue.beginUpdate(owner);
        owner.itemIds.addAll(insertPos, ub.a_2.n(itemIds));
        MediaQueue.endUpdate(owner);
        MediaQueue.notifyItemsInserted(owner, insertPos, insertCount);
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onItemsRemoved(int[] itemIds) {
        List<Integer> indices = new ArrayList<Integer>();
        for (int id : itemIds) {
            owner.itemCache.remove(id);
            int index = owner.indexById.get(id, -1);
            if (index == -1) {
                owner.reset();
                return;
            }
            owner.indexById.delete(id);
            indices.add(Integer.valueOf(index));
        }
        // Empty input leaves indices empty and returns without any notification.
        if (indices.isEmpty()) return;
        Collections.sort(indices);
        MediaQueue.beginUpdate(owner);
        // removeAll matches by value, so every occurrence of each removed id leaves the list.
        owner.itemIds.removeAll(ub.a_2.n(itemIds));
        MediaQueue.endUpdate(owner);
        MediaQueue.notifyItemsRemoved(owner, ub.a_2.q(indices));
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onItemsReplaced(int[] allItemIds) {
        List allIds = ub.a_2.n(allItemIds);
        // An equal id list is a no-op. Otherwise the cache and pending evictions are cleared, and
        // the new list is reported as a whole-queue change rather than per item.
        if (owner.itemIds.equals(allIds)) return;
        MediaQueue.beginUpdate(owner);
        owner.itemCache.evictAll();
        owner.pendingRemovals.clear();
        owner.itemIds = allIds;
        MediaQueue.endUpdate(owner);
        MediaQueue.notifyQueueChanged(owner);
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onItemsUpdated(ob.y_2[] items) {
        Set<Integer> indices = new HashSet<Integer>();
        // Clearing first means the later loop sees only ids added to pendingRemovals while the
        // puts below run.
        owner.pendingRemovals.clear();
        for (ob.y_2 item : items) {
            int id = item.w3();
            owner.itemCache.put(id, item);
            int index = owner.indexById.get(id, -1);
            if (index == -1) {
                owner.reset();
                return;
            }
            indices.add(Integer.valueOf(index));
        }
        // Recorded ids no longer in indexById are skipped rather than forcing a reset. Collecting
        // into a Set reports an index that was both updated and recorded only once.
        for (int id : (List<Integer>) owner.pendingRemovals) {
            int index = owner.indexById.get(id, -1);
            if (index == -1) continue;
            indices.add(Integer.valueOf(index));
        }
        owner.pendingRemovals.clear();
        List<Integer> orderedIndices = new ArrayList<Integer>(indices);
        Collections.sort(orderedIndices);
        MediaQueue.beginUpdate(owner);
        MediaQueue.notifyItemsChanged(owner, ub.a_2.q(orderedIndices));
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onQueueReordered(List allItemIds, List reorderedItemIds, int nextIndex) {
        List<Integer> reorderedIndices = new ArrayList<Integer>();
        int rangeStart = -1;
        // rangeStart is where the reordered block lands: the list end when nextIndex is 0,
        // otherwise nextIndex's current index, falling back to the first reordered item's index.
        // It stays -1 when nextIndex is nonzero and the reordered list is empty; that case is only
        // logged.
        if (nextIndex == 0) {
            rangeStart = owner.itemIds.size();
        }
        else if (reorderedItemIds.isEmpty()) {
            MediaQueue.getLogger(owner).h("Received a Queue Reordered message with an empty reordered items IDs list.");
        }
        else {
            rangeStart = owner.indexById.get(nextIndex, -1);
            if (rangeStart == -1) {
                rangeStart = owner.indexById.get(((Integer) reorderedItemIds.get(0)).intValue(), -1);
            }
        }
        // Indices are read from indexById before itemIds is replaced, so they give each moved
        // item's position in the old order.
        for (int reorderedItemId : (List<Integer>) reorderedItemIds) {
            int index = owner.indexById.get(reorderedItemId, -1);
            if (index == -1) {
                owner.reset();
                return;
            }
            reorderedIndices.add(index);
        }
        MediaQueue.beginUpdate(owner);
        owner.itemIds = allItemIds;
        MediaQueue.endUpdate(owner);
        MediaQueue.notifyItemsReordered(owner, reorderedIndices, rangeStart);
        MediaQueue.notifyObservers(owner);
    }

    @Override
    public final void onStatusUpdated() {
        long seq = MediaQueue.readSequence(owner);
        if (seq == owner.sequence) return;
        owner.sequence = seq;
        owner.refresh();
        if (owner.sequence == 0L) return;
        owner.reset();
    }
}
