/*
 * Forwards each overridden MediaQueue change callback to the item adapter as a full
 * notifyDataSetChanged refresh, ignoring the positions, counts and indices the callback carries.
 */
package cast.remote;

import java.util.List;

public final class AdapterRefreshListener extends MediaQueue.Listener {

    public final ItemAdapter adapter;

    @Override
    public final void onItemRangeChanged(int position, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other callbacks, going idle triggers no adapter refresh.
     */
    @Override
    public final void onIdle() {
    }

    @Override
    public final void onItemsChanged(int[] indices) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemsInserted(List<Integer> indices, int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemsRemoved(int[] indices) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onReset() {
        adapter.notifyDataSetChanged();
    }

    public AdapterRefreshListener(ItemAdapter adapter, AdapterMarker adapterMarker) {
        super();
        this.adapter = adapter;
    }
}
