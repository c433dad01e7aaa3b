/*
 * Receives Item objects one call at a time through onItem.
 */
package app.playback3;

import items.Item;

public interface ItemCallback {
    void onItem(Item item);
}
