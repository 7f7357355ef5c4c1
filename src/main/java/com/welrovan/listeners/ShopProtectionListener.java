/*
 * Guards shop chests, their signs and the space around each chest against breaking and placing. A
 * shop chest broken by its owner or an admin unregisters the shop; anyone else is cancelled. A
 * shop sign broken by owner or admin only clears the shop's sign reference. Within the configured
 * radius, both handlers cancel the action unless the player owns a shop in range, the block is
 * below the chest's level, or it is the block directly behind the chest. Admin permission lifts
 * area protection, and both handlers read the shop map and radius afresh on every event.
 */
package com.welrovan.listeners;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class ShopProtectionListener implements Listener {

    private final Main plugin;
    private final BlockFace[] PROTECTED_FACES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP};

    public ShopProtectionListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();

        // Solo el dueño o un administrador puede romper un cofre de tienda
        if (block.getType() == Material.CHEST && plugin.getShopManager().isShop(block.getLocation())) {
            Shop shop = plugin.getShopManager().getShop(block.getLocation());
            if (shop.isOwner(player) || player.hasPermission("itemshops.admin")) {
                // The event stays uncancelled, so the chest itself breaks after the shop record is
                // removed.
                plugin.getShopManager().removeShop(block.getLocation());
                player.sendMessage(plugin.getConfigManager().getMessage("shop-removed"));
                return;
            }
            event.setCancelled(true);
            player.sendMessage(plugin.getConfigManager().getMessage("not-owner"));
            return;
        }

        // Verificar si el bloque roto es el letrero de una tienda
        for (Location shopLoc : plugin.getShopManager().getShops().keySet()) {
            Shop shop = plugin.getShopManager().getShop(shopLoc);
            if (shop.getSign() != null && block.getLocation().equals(shop.getSign().getLocation())) {
                if (shop.isOwner(player) || player.hasPermission("itemshops.admin")) {
                    // Only the reference is cleared; the sign block still breaks because the event
                    // is not cancelled.
                    shop.setSign(null); // Eliminar letrero
                    return;
                }
                event.setCancelled(true);
                player.sendMessage(plugin.getConfigManager().getMessage("not-owner"));
                return;
            }
        }

        // Proteger el area alrededor del cofre
        if (plugin.getShopManager().isNearShop(block.getLocation(), plugin.getConfigManager().getProtectionRadius())) {
            boolean isProtected = true;
            for (Location shopLoc : plugin.getShopManager().getShops().keySet()) {
                // Same-world check is required because Location.distance throws when the two
                // locations are in different worlds.
                if (shopLoc.getWorld().equals(block.getWorld())) {
                    // Euclidean distance between block corners, e.g. a block 3 east and 4 above
                    // the chest is exactly 5.0 and counts as inside a radius of 5.
                    double distance = shopLoc.distance(block.getLocation());
                    if (distance <= plugin.getConfigManager().getProtectionRadius()) {
                        // The owner is free around their own shop.
                        if (plugin.getShopManager().getShop(shopLoc).isOwner(player)) {
                            // Stopping at the first exemption means any single shop in range that
                            // allows the block wins, even if another shop in range would protect
                            // it.
                            isProtected = false;
                            break;
                        }

                        // Permitir romper bloques por debajo del cofre
                        if (block.getY() < shopLoc.getBlockY()) {
                            isProtected = false;
                            break;
                        }

                        // Permitir romper el bloque situado detras del cofre
                        Block chestBlock = shopLoc.getBlock();
                        // Facing is the chest's front, so its opposite is the back, e.g. a chest
                        // facing NORTH exempts the block to its SOUTH.
                        Chest chestData = (Chest) chestBlock.getBlockData();
                        BlockFace chestFacing = chestData.getFacing();
                        BlockFace opposite = getOpposite(chestFacing);
                        Block neighbor = chestBlock.getRelative(opposite);
                        if (neighbor.getLocation().equals(block.getLocation())) {
                            isProtected = false;
                            break;
                        }
                    }
                }
            }
            // Admin permission is tested only after the loop, so admins are never blocked inside
            // the area.
            if (isProtected && !player.hasPermission("itemshops.admin")) {
                event.setCancelled(true);
                player.sendMessage(plugin.getConfigManager().getMessage("protected-area"));
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();

        // Proteger el area alrededor del cofre
        if (plugin.getShopManager().isNearShop(block.getLocation(), plugin.getConfigManager().getProtectionRadius())) {
            // Placing follows the same exemptions as breaking: the owner, below the chest, or
            // directly behind it.
            boolean isProtected = true;
            for (Location shopLoc : plugin.getShopManager().getShops().keySet()) {
                if (shopLoc.getWorld().equals(block.getWorld())) {
                    double distance = shopLoc.distance(block.getLocation());
                    if (distance <= plugin.getConfigManager().getProtectionRadius()) {
                        // The owner is free around their own shop.
                        if (plugin.getShopManager().getShop(shopLoc).isOwner(player)) {
                            isProtected = false;
                            break;
                        }

                        // Permitir colocar bloques por debajo del cofre
                        if (block.getY() < shopLoc.getBlockY()) {
                            isProtected = false;
                            break;
                        }

                        // Permitir colocar en el bloque situado detras del cofre
                        Block chestBlock = shopLoc.getBlock();
                        Chest chestData = (Chest) chestBlock.getBlockData();
                        BlockFace chestFacing = chestData.getFacing();
                        BlockFace opposite = getOpposite(chestFacing);
                        Block neighbor = chestBlock.getRelative(opposite);
                        if (neighbor.getLocation().equals(block.getLocation())) {
                            isProtected = false;
                            break;
                        }
                    }
                }
            }
            if (isProtected && !player.hasPermission("itemshops.admin")) {
                event.setCancelled(true);
                player.sendMessage(plugin.getConfigManager().getMessage("protected-area"));
            }
        }
    }

    /**
     * Maps each of the six axis faces to its reverse for finding the block behind a chest.
     */
    private BlockFace getOpposite(BlockFace face) {
        switch (face) {
            case NORTH:
                return BlockFace.SOUTH;
            case SOUTH:
                return BlockFace.NORTH;
            case EAST:
                return BlockFace.WEST;
            case WEST:
                return BlockFace.EAST;
            case UP:
                return BlockFace.DOWN;
            case DOWN:
                return BlockFace.UP;
            default:
                // Any other face, such as a diagonal, comes back unchanged, so the exempt block is
                // then looked up in that same direction.
                return face;
        }
    }
}
