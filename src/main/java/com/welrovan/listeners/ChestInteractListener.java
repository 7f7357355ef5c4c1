/*
 * Turns clicks on shop chests into a two-step purchase. A left click by a non-owner, or by an
 * owner in test mode, checks the chest's stock, registers a pending purchase with the shop manager
 * and marks the player in awaitingResponse. The player's next chat message is then swallowed and
 * read as a quantity. The awaitingResponse set is the only state linking the two handlers. A bad
 * or non-positive number drops the pending purchase, and a valid one is handed to processPurchase.
 */
package com.welrovan.listeners;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestInteractListener implements Listener {

    private final Main plugin;
    /**
     * Concurrent set because AsyncPlayerChatEvent can fire off the main thread while interact
     * events add entries on it.
     */
    private final Set<UUID> awaitingResponse = ConcurrentHashMap.newKeySet();

    public ChestInteractListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only clicks on a block matter; clicks in the air and physical triggers pass through
        // untouched.
        if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.CHEST) {
            return;
        }

        Player player = event.getPlayer();

        // Verificar si es un cofre de tienda
        if (!plugin.getShopManager().isShop(block.getLocation())) {
            return;
        }

        Shop shop = plugin.getShopManager().getShop(block.getLocation());

        // Verificar si el jugador es el dueño
        if (shop.isOwner(player)) {
            // Si esta en modo prueba, el dueño compra como cualquier otro jugador
            if (plugin.getTestModeManager().isInTestMode(player.getUniqueId())) {
                // Cancelled for right clicks too, so a testing owner cannot open the chest
                // inventory while acting as a buyer.
                event.setCancelled(true);
                if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                    Chest chest = (Chest) block.getState();
                    // The stock check happens before asking for a quantity; on failure nothing is
                    // made pending and no chat message will be captured.
                    if (!shop.hasEnoughItems(chest)) {
                        player.sendMessage(plugin.getConfigManager().getMessage("not-enough-items"));
                        return;
                    }
                    player.sendMessage(plugin.getConfigManager().getMessage("enter-quantity"));
                    plugin.getShopManager().addPendingPurchase(player, block.getLocation());
                    // Without this mark the player's typed quantity would go to public chat and
                    // the pending purchase would never be processed.
                    awaitingResponse.add(player.getUniqueId());
                }
            }
            // An owner outside test mode leaves the event uncancelled, so they can open and
            // restock the chest normally.
            return;
        }

        // Cancelar cualquier interaccion con cofres de tienda para otros jugadores
        event.setCancelled(true);

        // Si es clic izquierdo, iniciar proceso de compra
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            Chest chest = (Chest) block.getState();
            if (!shop.hasEnoughItems(chest)) {
                player.sendMessage(plugin.getConfigManager().getMessage("not-enough-items"));
                return;
            }

            player.sendMessage(plugin.getConfigManager().getMessage("enter-quantity"));
            plugin.getShopManager().addPendingPurchase(player, block.getLocation());
            awaitingResponse.add(player.getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!awaitingResponse.contains(player.getUniqueId())) {
            return;
        }

        // Cancelled before parsing so the reply, valid or not, never shows in public chat; removal
        // right away means each click consumes exactly one message.
        event.setCancelled(true);
        awaitingResponse.remove(player.getUniqueId());

        String message = event.getMessage();
        int quantity;
        try {
            // parseInt rejects spaces, decimals and values beyond int range, so " 5", "2.5" and
            // "99999999999" all end as invalid-number.
            quantity = Integer.parseInt(message);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getConfigManager().getMessage("invalid-number"));
            plugin.getShopManager().removePendingPurchase(player);
            return;
        }

        // Zero and negatives get the same reply as non-numbers and also clear the pending
        // purchase.
        if (quantity <= 0) {
            player.sendMessage(plugin.getConfigManager().getMessage("invalid-number"));
            plugin.getShopManager().removePendingPurchase(player);
            return;
        }

        plugin.getShopManager().processPurchase(player, quantity);
    }
}
