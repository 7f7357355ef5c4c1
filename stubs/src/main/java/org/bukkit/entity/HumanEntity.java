// Stand-in of the Bukkit API's HumanEntity: an own 36-slot inventory, the cursor, the open menu, and clicks and drags in them.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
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

    /** The inventory on top of the view: the open menu, else the own inventory. */
    private Inventory top() {
        return openInventory != null ? openInventory : inventory;
    }

    /**
     * Host action: a click on a slot of the open menu or of the own inventory. Unless cancelled, a shift-click in the
     * own inventory moves its stack into the open menu, and any other click swaps cursor and slot.
     */
    public void click(Inventory clicked, int slot, boolean right, boolean shift) {
        ClickType type = right ? (shift ? ClickType.SHIFT_RIGHT : ClickType.RIGHT)
                : (shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        if (fire(new InventoryClickEvent(this, top(), clicked, slot, type))) {
            return;
        }
        ItemStack inSlot = clicked.getItem(slot);
        if (shift && clicked != top() && inSlot != null) {
            clicked.setItem(slot, top().addItem(inSlot).get(0));
        } else {
            clicked.setItem(slot, cursor);
            cursor = inSlot;
        }
    }

    /** Host action: a double click; unless cancelled, similar stacks of the menu, then of the own inventory, fill the cursor. */
    public void doubleClick(Inventory clicked, int slot) {
        if (fire(new InventoryClickEvent(this, top(), clicked, slot, ClickType.DOUBLE_CLICK)) || cursor == null) {
            return;
        }
        for (Inventory from : new Inventory[] {top(), inventory}) {
            for (int i = 0; i < from.getSize(); i++) {
                ItemStack stack = from.getItem(i);
                if (cursor.isSimilar(stack)) {
                    int moved = Math.min(stack.getAmount(), cursor.getMaxStackSize() - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + moved);
                    stack.setAmount(stack.getAmount() - moved);
                    from.setItem(i, stack.getAmount() > 0 ? stack : null);
                }
            }
        }
    }

    /**
     * Host action: the cursor's stack dragged over empty or similar slots, numbered across the view (the menu's
     * first). Unless cancelled, each slot gets an even share, up to its limit.
     */
    public void drag(Integer... rawSlots) {
        if (fire(new InventoryDragEvent(top(), Set.of(rawSlots))) || cursor == null) {
            return;
        }
        int share = cursor.getAmount() / rawSlots.length;
        for (int raw : rawSlots) {
            boolean inTop = raw < top().getSize();
            Inventory to = inTop ? top() : inventory;
            int slot = inTop ? raw : raw - top().getSize();
            ItemStack stack = to.getItem(slot);
            if (stack == null) {
                stack = cursor.clone();
                stack.setAmount(0);
            }
            int moved = Math.min(share, stack.getMaxStackSize() - stack.getAmount());
            stack.setAmount(stack.getAmount() + moved);
            to.setItem(slot, stack);
            cursor.setAmount(cursor.getAmount() - moved);
        }
        if (cursor.getAmount() == 0) {
            cursor = null;
        }
    }

    /** Hands the event to the plug-ins and tells whether it was cancelled. */
    protected boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
