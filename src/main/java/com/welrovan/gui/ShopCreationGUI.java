/*
 * Builds a 54-slot menu for one player and one chest location, where the player puts a stack to
 * sell and a stack to ask as payment, sets how many of each go into one trade, and confirms or
 * cancels. The instance registers itself as a listener when constructed and unregisters when that
 * player closes the menu, so open() is meant to follow construction. Click handling keeps the real
 * placed stacks in originalSellingItem and originalPriceItem, while the menu shows clones resized
 * to the chosen quantities. Confirm passes clones of both stacks and both quantities to the shop
 * manager. Closing hands back whatever stacks are still recorded.
 */
package com.welrovan.gui;

import com.welrovan.Main;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopCreationGUI implements Listener {

    private final Main plugin;
    /**
     * Only this player's clicks and closes are acted on; a close by anyone else viewing the menu
     * is ignored.
     */
    private final Player player;
    /**
     * Events are matched to this menu by object identity with this inventory, not by its title.
     */
    private final Inventory inventory;
    private final Location chestLocation;

    // Slots
    private static final int SELLING_ITEM_SLOT = 20;

    /**
     * With nine slots per row, 40 is the middle of the fifth row and 53 the bottom-right corner;
     * the item slots 20, 21, 23 and 24 share the third row.
     */
    private static final int CONFIRM_SLOT = 40;
    private static final int CANCEL_SLOT = 53;

    public ShopCreationGUI(Main plugin, Player player, Location chestLocation) {
        this.plugin = plugin;
        this.player = player;
        this.chestLocation = chestLocation;
        // Field initializers have already set both values to 1, the lowest value the click handler
        // allows, before this body runs.
        this.sellingQuantity = 1;
        this.priceQuantity = 1;

        // A null holder ties the inventory to no block or entity; the title is only shown to the
        // player.
        this.inventory = Bukkit.createInventory(null, 54, "Create Shop");

        // The layout is built before the listener is registered, and nothing is shown until open()
        // is called.
        initializeItems();
        // From here on, this instance receives every click, drag and close event on the server
        // until its player closes the menu.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private void initializeItems() {

        // Selling item slot
        ItemStack sellingItem = new ItemStack(Material.CHEST);
        ItemMeta sellingMeta = sellingItem.getItemMeta();
        sellingMeta.setDisplayName("§6Selling Item");
        sellingMeta.setLore(Arrays.asList("§7Place the item you want to sell here"));
        sellingItem.setItemMeta(sellingMeta);
        inventory.setItem(SELLING_ITEM_SLOT, sellingItem);
        // The placeholder is kept so that a clone of it can reset the slot when the player takes
        // the placed stack back.
        sellingPlaceholder = sellingItem;

        // Selling amount slot
        ItemStack sellingAmount = new ItemStack(Material.PAPER);
        ItemMeta sellingAmountMeta = sellingAmount.getItemMeta();
        sellingAmountMeta.setDisplayName("§6Selling Amount");
        sellingAmountMeta.setLore(Arrays.asList(
            "§7Left-click to increase by 1",
            "§7Right-click to decrease by 1",
            "§7Shift+Left-click to increase by 10",
            "§7Shift+Right-click to decrease by 10",
            "§7Current: §f" + sellingQuantity
        ));
        sellingAmount.setItemMeta(sellingAmountMeta);
        inventory.setItem(SELLING_AMOUNT_SLOT, sellingAmount);

        // Price item slot
        ItemStack priceItem = new ItemStack(Material.GOLD_INGOT);
        ItemMeta priceMeta = priceItem.getItemMeta();
        priceMeta.setDisplayName("§6Price Item");
        priceMeta.setLore(Arrays.asList("§7Place the item you want as payment here"));
        priceItem.setItemMeta(priceMeta);
        inventory.setItem(PRICE_ITEM_SLOT, priceItem);
        pricePlaceholder = priceItem;

        // Price amount slot
        ItemStack priceAmount = new ItemStack(Material.PAPER);
        ItemMeta priceAmountMeta = priceAmount.getItemMeta();
        priceAmountMeta.setDisplayName("§6Price Amount");
        priceAmountMeta.setLore(Arrays.asList(
            "§7Left-click to increase by 1",
            "§7Right-click to decrease by 1",
            "§7Shift+Left-click to increase by 10",
            "§7Shift+Right-click to decrease by 10",
            "§7Current: §f" + priceQuantity
        ));
        priceAmount.setItemMeta(priceAmountMeta);
        inventory.setItem(PRICE_AMOUNT_SLOT, priceAmount);

        // Confirm button
        ItemStack confirm = new ItemStack(Material.EMERALD);
        ItemMeta confirmMeta = confirm.getItemMeta();
        confirmMeta.setDisplayName("§a§lConfirm");
        confirmMeta.setLore(Arrays.asList("§7Click to create the shop"));
        confirm.setItemMeta(confirmMeta);
        inventory.setItem(CONFIRM_SLOT, confirm);

        // Cancel button
        ItemStack cancel = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName("§c§lCancel");
        cancelMeta.setLore(Arrays.asList("§7Click to cancel shop creation"));
        cancel.setItemMeta(cancelMeta);
        inventory.setItem(CANCEL_SLOT, cancel);

        // Fill with black glass panes
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);

        // The loop runs after the buttons are placed, so only slots that are still empty get a
        // pane; after it, all 54 slots hold an item.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, filler);
            }
        }
    }

    public void open() {
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // getInventory is the top inventory of the view, so clicks made while any other menu is
        // open are skipped here.
        if (event.getInventory() != inventory) {
            return;
        }

        if (event.getWhoClicked() != player) {
            return;
        }

        // Check if the click is in the player's inventory or our GUI
        if (event.getClickedInventory() != inventory) {
            // Clicks in the player's own inventory are left uncancelled so the player can pick up
            // a stack to place. Shift-clicks and double-clicks are cancelled: they would move items
            // into the shown stacks or collect from them.
            if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
                event.setCancelled(true);
            }
            // A plain click in the player's own inventory goes through unchanged.
            return;
        }

        // Cancel the event to prevent players from taking our GUI items
        event.setCancelled(true);

        // The clicked inventory is this menu at this point, so the slot index lines up directly
        // with the slot constants.
        int slot = event.getSlot();

        // Slots without a case, such as the glass panes, stay cancelled and do nothing.
        switch (slot) {
            case SELLING_ITEM_SLOT:
                // There are three outcomes: a stack is recorded and the cursor holds something, so
                // it is refused; a stack is recorded and the cursor is empty, so it is given back;
                // nothing is recorded and the cursor holds something, so it is recorded. An empty
                // cursor over an empty slot does nothing.
                if (originalSellingItem != null) {
                    // If we already have an item, remove it and give it back to the player
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        // Player is trying to place a new item, cancel this
                        event.setCancelled(true);
                        player.sendMessage("§cVous avez déjà placé un item dans ce slot. Retirez-le d'abord.");
                    } else {
                        // Remove the item and give the originally placed stack back to the player
                        ItemStack currentItem = originalSellingItem.clone();
                        event.setCancelled(true);
                        inventory.setItem(SELLING_ITEM_SLOT, sellingPlaceholder.clone());
                        // The player gets the recorded original at the amount it was placed with,
                        // not the adjusted amount shown; sellingQuantity keeps its last value.
                        event.getWhoClicked().setItemOnCursor(currentItem);
                        originalSellingItem = null;
                    }
                } else if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                    // Player is placing an item
                    event.setCancelled(true);
                    // The cursor stack is cloned twice. One copy is shown in the slot, and the
                    // other becomes the record that is later returned or passed on, so redrawing
                    // the shown stack never changes the record.
                    ItemStack cursorItem = event.getCursor().clone();
                    originalSellingItem = cursorItem.clone();
                    // The quantity starts at the placed stack's size; placing 16 iron sets it to
                    // 16.
                    sellingQuantity = cursorItem.getAmount();
                    updateSellingAmountDisplay();

                    // Place the item in the slot with the quantity set
                    inventory.setItem(SELLING_ITEM_SLOT, cursorItem);
                    // Clearing the cursor completes the move, and the stack now exists only as the
                    // record and its shown copy.
                    event.getWhoClicked().setItemOnCursor(null);
                }
                break;

            case SELLING_AMOUNT_SLOT:
                // The amount buttons do nothing until an item is placed.
                if (originalSellingItem != null) {
                    if (event.isLeftClick()) {
                        if (event.isShiftClick()) {
                            // The limits are 1 to 64. At 58, a shift-left-click gives min(68, 64)
                            // = 64; at 5, a shift-right-click gives max(-5, 1) = 1. A click that
                            // is neither left nor right, such as a middle click, only redraws.
                            sellingQuantity = Math.min(sellingQuantity + 10, 64);
                        } else {
                            sellingQuantity = Math.min(sellingQuantity + 1, 64);
                        }
                    } else if (event.isRightClick()) {
                        if (event.isShiftClick()) {
                            sellingQuantity = Math.max(sellingQuantity - 10, 1);
                        } else {
                            sellingQuantity = Math.max(sellingQuantity - 1, 1);
                        }
                    }
                    updateSellingAmountDisplay();
                    // The slot is rebuilt from the record with the new amount, so it can show 64
                    // iron while the record still holds the 16 that were placed.
                    updateSellingItemDisplay();
                }
                break;

            case PRICE_ITEM_SLOT:
                // This follows the same three-way handling as the selling slot, applied to the
                // payment stack.
                if (originalPriceItem != null) {
                    // If we already have an item, remove it and give it back to the player
                    if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                        // Player is trying to place a new item, cancel this
                        event.setCancelled(true);
                        player.sendMessage("§cVous avez déjà placé un item dans ce slot. Retirez-le d'abord.");
                    } else {
                        // Remove the item and give the originally placed stack back to the player
                        ItemStack currentItem = originalPriceItem.clone();
                        event.setCancelled(true);
                        inventory.setItem(PRICE_ITEM_SLOT, pricePlaceholder.clone());
                        event.getWhoClicked().setItemOnCursor(currentItem);
                        originalPriceItem = null;
                    }
                } else if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
                    // Player is placing an item
                    event.setCancelled(true);
                    ItemStack cursorItem = event.getCursor().clone();
                    originalPriceItem = cursorItem.clone();
                    priceQuantity = cursorItem.getAmount();
                    updatePriceAmountDisplay();

                    inventory.setItem(PRICE_ITEM_SLOT, cursorItem);
                    event.getWhoClicked().setItemOnCursor(null);
                }
                break;

            case PRICE_AMOUNT_SLOT:
                if (originalPriceItem != null) {
                    if (event.isLeftClick()) {
                        if (event.isShiftClick()) {
                            priceQuantity = Math.min(priceQuantity + 10, 64);
                        } else {
                            priceQuantity = Math.min(priceQuantity + 1, 64);
                        }
                    } else if (event.isRightClick()) {
                        if (event.isShiftClick()) {
                            priceQuantity = Math.max(priceQuantity - 10, 1);
                        } else {
                            priceQuantity = Math.max(priceQuantity - 1, 1);
                        }
                    }
                    updatePriceAmountDisplay();
                    updatePriceItemDisplay();
                }
                break;
          
            case CONFIRM_SLOT:
                // On this path the menu stays open, so the player can finish filling it.
                if (originalSellingItem == null || originalPriceItem == null) {
                    player.sendMessage(plugin.getConfigManager().getMessage("incomplete-shop"));
                    return;
                }

                // Clones go to the manager, so its copies are separate from the records that the
                // close handler later hands back.
                boolean success = plugin.getShopManager().createShop(
                        player,
                        chestLocation,
                        originalSellingItem.clone(),
                        sellingQuantity,
                        originalPriceItem.clone(),
                        priceQuantity
                );

                if (success) {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-created"));
                } else {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-create-failed"));
                }

                // Closing fires onInventoryClose, which gives the recorded stacks back to the
                // player whether or not creation succeeded.
                player.closeInventory();
                break;
            case CANCEL_SLOT:
                // Cancel stores nothing, and the close handler returns any placed stacks.
                player.closeInventory();
                break;
        }
    }

    // Quantity state and remaining slots
    private int sellingQuantity = 1;
    private int priceQuantity = 1;
    /**
     * A null value means nothing is placed in that slot; otherwise the field holds the stack taken
     * from the cursor, at the amount it had then.
     */
    private ItemStack originalSellingItem = null;
    private ItemStack originalPriceItem = null;
    /**
     * Both placeholders are set in initializeItems before any click can need them.
     */
    private ItemStack sellingPlaceholder;
    private ItemStack pricePlaceholder;

    /**
     * As compile-time constants, these may serve as switch cases above even though they are
     * declared later in the class.
     */
    private static final int SELLING_AMOUNT_SLOT = 21;
    private static final int PRICE_ITEM_SLOT = 23;
    private static final int PRICE_AMOUNT_SLOT = 24;

    private void updateSellingAmountDisplay() {
        // The whole lore is rewritten with the same four instruction lines, so only the Current
        // line changes.
        ItemStack amountItem = inventory.getItem(SELLING_AMOUNT_SLOT);
        if (amountItem != null) {
            ItemMeta meta = amountItem.getItemMeta();
            meta.setLore(Arrays.asList(
                "§7Left-click to increase by 1",
                "§7Right-click to decrease by 1",
                "§7Shift+Left-click to increase by 10",
                "§7Shift+Right-click to decrease by 10",
                "§7Current: §f" + sellingQuantity
            ));
            amountItem.setItemMeta(meta);
        }
    }

    private void updatePriceAmountDisplay() {
        ItemStack amountItem = inventory.getItem(PRICE_AMOUNT_SLOT);
        if (amountItem != null) {
            ItemMeta meta = amountItem.getItemMeta();
            meta.setLore(Arrays.asList(
                "§7Left-click to increase by 1",
                "§7Right-click to decrease by 1",
                "§7Shift+Left-click to increase by 10",
                "§7Shift+Right-click to decrease by 10",
                "§7Current: §f" + priceQuantity
            ));
            amountItem.setItemMeta(meta);
        }
    }

    /**
     * This runs after each amount click and does nothing while no item is placed.
     */
    private void updateSellingItemDisplay() {
        if (originalSellingItem != null) {
            ItemStack displayItem = originalSellingItem.clone();
            displayItem.setAmount(sellingQuantity);
            inventory.setItem(SELLING_ITEM_SLOT, displayItem);
        }
    }

    private void updatePriceItemDisplay() {
        if (originalPriceItem != null) {
            ItemStack displayItem = originalPriceItem.clone();
            displayItem.setAmount(priceQuantity);
            inventory.setItem(PRICE_ITEM_SLOT, displayItem);
        }
    }

    /**
     * A drag over any of this menu's slots is cancelled, as it would add to the shown stacks.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory() != inventory) {
            return;
        }

        // Raw slots of the top inventory come first, so any index below 54 lies in this menu; a
        // drag that touches only the player's own inventory is allowed.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot < inventory.getSize()) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Runs only for this player closing this menu. The listener is removed first, then whatever is
     * still recorded in either item field goes to the player's inventory, or to the ground.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory() != inventory) {
            return;
        }

        // A close by another viewer of the same inventory leaves the listener registered.
        if (event.getPlayer() != player) {
            return;
        }

        // Unregister this listener to prevent memory leaks
        HandlerList.unregisterAll(this);

        // Return the placed items to the player; what does not fit is dropped at their feet
        if (originalSellingItem != null) {
            // addItem returns only the leftovers, so when everything fits, the loop body never
            // runs.
            for (ItemStack rest : player.getInventory().addItem(originalSellingItem).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), rest);
            }
        }
        if (originalPriceItem != null) {
            for (ItemStack rest : player.getInventory().addItem(originalPriceItem).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), rest);
            }
        }
    }
}
