package com.welrovan.example;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plays the host on the stand-in server: loads ItemShops from plugin.yml, lets Alice turn a chest
 * into a shop through the menu and lets Bob buy from it, then prints what each was told and holds.
 */
public class ShopExample {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = server.createWorld("world");
        File dataFolder = Files.createTempDirectory("itemshops").toFile();
        JavaPlugin plugin = server.getPluginManager().loadPlugin(dataFolder);

        Block chestBlock = world.getBlockAt(0, 64, 0);
        chestBlock.setType(Material.CHEST);
        ((Chest) chestBlock.getState()).getInventory().addItem(new ItemStack(Material.DIAMOND, 32));

        Player alice = server.addPlayer("Alice");
        alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 1), new ItemStack(Material.GOLD_INGOT, 3));
        alice.teleport(new Location(world, 0.5, 64, 3.5));
        alice.lookAt(chestBlock);
        alice.performCommand("itemshop create");
        Inventory menu = alice.getOpenInventory();
        alice.click(alice.getInventory(), 0, false, false); // picks up the diamond
        alice.click(menu, 20, false, false);                // sells diamonds
        alice.click(menu, 21, false, false);                // two a lot
        alice.click(alice.getInventory(), 1, false, false); // picks up the gold
        alice.click(menu, 23, false, false);                // for three gold ingots
        alice.click(menu, 40, false, false);                // confirms

        Player bob = server.addPlayer("Bob");
        bob.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 10));
        bob.leftClick(chestBlock);
        bob.chat("3");

        server.getPluginManager().disablePlugin(plugin);
        for (Player player : server.getOnlinePlayers()) {
            System.out.println(player.getName() + " was told:");
            player.getMessages().forEach(message -> System.out.println("  " + message.replaceAll("§.", "")));
            printStacks(player.getName() + " holds:", player.getInventory());
        }
        printStacks("The chest holds:", ((Chest) chestBlock.getState()).getInventory());
    }

    private static void printStacks(String heading, Inventory inventory) {
        System.out.println(heading);
        for (ItemStack stack : inventory.getContents()) {
            if (stack != null) {
                System.out.println("  " + stack);
            }
        }
    }
}
