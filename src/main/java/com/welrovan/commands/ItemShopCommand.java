/*
 * Handles the /itemshop command for players, where the first argument picks create, remove, help
 * or admin. The create and remove branches act on the chest the player is looking at within five
 * blocks. Create checks the permission, the chest type, the single-chest size and that no shop
 * exists there, then hands the location to a ShopCreationGUI that finishes the job. Remove checks
 * that a shop exists and that the player owns it or holds the admin permission, then asks the shop
 * manager to delete it. Tab completion offers the subcommand names and the one admin option,
 * filtered by what has been typed.
 */
package com.welrovan.commands;

import com.welrovan.Main;
import com.welrovan.gui.ShopCreationGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ItemShopCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;

    public ItemShopCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are turned away because every branch works on a Player,
        // including the help text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
            return true;
        }

        Player player = (Player) sender;
        
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }
        
        // Matching ignores case, so "CREATE" works too; any other word, such as "list", falls to
        // the help text.
        switch (args[0].toLowerCase()) {
            case "create":
                if (!player.hasPermission("itemshops.create")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                
                // A null set makes only air see-through, so the ray stops at the first solid block
                // within five blocks; a returned block that is not a chest fails the check below.
                Block targetBlock = player.getTargetBlock(null, 5);
                
                // Only the plain chest material passes, so trapped chests and other containers are
                // rejected here.
                if (targetBlock.getType() != Material.CHEST) {
                    player.sendMessage(plugin.getConfigManager().getMessage("not-a-chest"));
                    return true;
                }
                
                // Check if it's a single chest (27 slots)
                Chest chest = (Chest) targetBlock.getState();
                // A double chest reports 54 slots, so anything above 27 is refused.
                if (chest.getInventory().getSize() > 27) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-double-chest"));
                    return true;
                }
                
                // A shop already recorded at this location is never overwritten.
                if (plugin.getShopManager().isShop(targetBlock.getLocation())) {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-already-exists"));
                    return true;
                }
                
                // Open the shop creation GUI
                new ShopCreationGUI(plugin, player, targetBlock.getLocation()).open();
                break;
                
            case "remove":
                if (!player.hasPermission("itemshops.remove")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                
                Block targetBlockRemove = player.getTargetBlock(null, 5);
                
                if (targetBlockRemove.getType() != Material.CHEST) {
                    player.sendMessage(plugin.getConfigManager().getMessage("not-a-chest"));
                    return true;
                }
                
                if (!plugin.getShopManager().isShop(targetBlockRemove.getLocation())) {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-doesnt-exist"));
                    return true;
                }
                
                // Ownership is read from the stored shop, and the admin permission overrides it,
                // so admins may remove any player's shop.
                if (!plugin.getShopManager().getShop(targetBlockRemove.getLocation()).isOwner(player)
                        && !player.hasPermission("itemshops.admin")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("not-owner"));
                    return true;
                }
                
                // The manager's boolean alone decides between the removed and failed messages; the
                // command changes no state itself.
                boolean removed = plugin.getShopManager().removeShop(targetBlockRemove.getLocation());
                if (removed) {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-removed"));
                } else {
                    player.sendMessage(plugin.getConfigManager().getMessage("shop-remove-failed"));
                }
                break;
                
            case "help":
                sendHelp(player);
                break;
                
            case "admin":
                if (!player.hasPermission("itemshops.admin")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                
                // "/itemshop admin" with nothing after it only prints the usage line.
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /itemshop admin test");
                    return true;
                }
                
                if (args[1].equalsIgnoreCase("test")) {
                    // The new state is read back from the manager rather than tracked here, so the
                    // message matches what the manager holds after the toggle.
                    plugin.getTestModeManager().toggleTestMode(player.getUniqueId());
                    
                    if (plugin.getTestModeManager().isInTestMode(player.getUniqueId())) {
                        player.sendMessage("§aTest mode enabled. You can now test your own shops.");
                    } else {
                        player.sendMessage("§cTest mode disabled. You can no longer test your own shops.");
                    }
                    return true;
                }
                // An unknown admin option, such as "admin foo", reaches this break and sends no
                // message.
                break;
                
            default:
                sendHelp(player);
                break;
        }
        
        // Returning true on every path keeps Bukkit from printing the command's configured usage
        // text.
        return true;
    }
    
    /**
     * These lines are fixed text with color codes and are not taken from the message config.
     */
    private void sendHelp(Player player) {
        player.sendMessage("§6§l===== ItemShops Help =====");
        player.sendMessage("§e/itemshop create §7- Create a new shop (look at a chest)");
        player.sendMessage("§e/itemshop remove §7- Remove a shop (look at a chest)");
        player.sendMessage("§e/itemshop help §7- Show this help message");
        player.sendMessage("§e/itemshop admin test §7- Toggle test mode for your own shops");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // With one argument the player is still typing the subcommand: an empty word matches all
        // four names, while "re" matches only "remove".
        if (args.length == 1) {
            List<String> completions = new ArrayList<>(Arrays.asList("create", "remove", "help", "admin"));
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("admin")) {
            List<String> completions = new ArrayList<>(Arrays.asList("test"));
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        
        // Any other position gets no suggestions; an empty list, unlike null, keeps Bukkit from
        // suggesting player names.
        return new ArrayList<>();
    }
}
