// Stand-in of the Bukkit API's HumanEntity: an own 36-slot inventory, the cursor, the open menu and clicks in them.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends Entity {
    private final Server server;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;
    private ItemStack cursor;

    public HumanEntity(Server server) {
        super(null);
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /** The menu on screen, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory menu) {
        closeInventory();
        openInventory = menu;
    }

    public void closeInventory() {
        Inventory closing = openInventory;
        if (closing != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
        }
    }

    /** Host action: a click on a slot of the open menu or of the own inventory; uncancelled, cursor and slot swap. */
    public void click(Inventory clicked, int slot, boolean right, boolean shift) {
        Inventory top = openInventory != null ? openInventory : inventory;
        InventoryClickEvent event = new InventoryClickEvent(this, top, clicked, slot, right, shift);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            ItemStack inSlot = clicked.getItem(slot);
            clicked.setItem(slot, cursor);
            cursor = inSlot;
        }
    }
}
