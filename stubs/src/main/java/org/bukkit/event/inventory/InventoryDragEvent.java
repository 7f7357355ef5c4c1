// Stand-in of the Bukkit API's event for the cursor's stack being spread over slots by a drag.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends Event {
    private final Inventory inventory;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(Inventory inventory, Set<Integer> rawSlots) {
        this.inventory = inventory;
        this.rawSlots = rawSlots;
    }

    /** The inventory on top of the view, that is the open menu. */
    public Inventory getInventory() {
        return inventory;
    }

    /** Slots numbered across the view: the menu's first, then the own inventory's after them. */
    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
