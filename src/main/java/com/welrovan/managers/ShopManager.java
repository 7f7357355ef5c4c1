/*
 * Keeps every shop in a map keyed by its chest's location, and rewrites shops.yml from that whole
 * map after each create or remove and at disable. A purchase takes two calls: addPendingPurchase
 * records which shop a player chose, and processPurchase, given the quantity, removes that record,
 * checks stock and payment, then moves the price into the chest and the goods to the buyer.
 * loadShops reads back the layout that saveShops writes, so the key names in both must stay in
 * step.
 */
package com.welrovan.managers;

import com.welrovan.Main;
import com.welrovan.models.Shop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the shops by chest location, saves them to shops.yml and carries out purchases.
 */
public class ShopManager {

    /**
     * Passed to Shop.createHologram both when a shop is made and when it is loaded, so new and
     * reloaded holograms match.
     */
    private static final double HOLOGRAM_HEIGHT = 1.0;

    private final Main plugin;
    private final File shopsFile;
    /**
     * Location equality compares the world, all three coordinates, yaw and pitch, so lookups must
     * use a block's location (whole coordinates, zero yaw and pitch), as both createShop's callers
     * and loadShops do; a player's own location would not match.
     */
    private final Map<Location, Shop> shops = new HashMap<>();
    /** The shop each buyer clicked, until the quantity typed in chat is handled. */
    private final Map<UUID, Location> pendingPurchases = new ConcurrentHashMap<>();

    public ShopManager(Main plugin) {
        this.plugin = plugin;
        this.shopsFile = new File(plugin.getDataFolder(), "shops.yml");
    }

    public Map<Location, Shop> getShops() {
        return shops;
    }

    public boolean isShop(Location location) {
        return shops.containsKey(location);
    }

    public Shop getShop(Location location) {
        return shops.get(location);
    }

    /**
     * Checks every shop in turn. The world test comes first because Location.distance refuses
     * locations in different worlds. Distance is measured to the chest block's corner: with a shop
     * at (0, 64, 0) and radius 3, a block at (2, 64, 0) is 2 away and counts as near.
     */
    public boolean isNearShop(Location location, int radius) {
        for (Location shopLocation : shops.keySet()) {
            if (shopLocation.getWorld().equals(location.getWorld()) && shopLocation.distance(location) <= radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refused when the place is already a shop or holds no chest; else the shop gets its sign and
     * hologram and is saved.
     */
    public boolean createShop(Player owner, Location location, ItemStack sellingItem, int sellingAmount,
            ItemStack priceItem, int priceAmount) {
        if (isShop(location) || location.getBlock().getType() != Material.CHEST) {
            return false;
        }
        Shop shop = new Shop(owner, location, sellingItem, sellingAmount, priceItem, priceAmount);
        // The sign is made before saving so that saveShops finds it and stores its position.
        shop.createSign();
        shop.createHologram(HOLOGRAM_HEIGHT);
        shops.put(location, shop);
        saveShops();
        return true;
    }

    /**
     * Returns false when no shop is at that exact location; otherwise the sign block and hologram
     * go and the file is rewritten without the shop.
     */
    public boolean removeShop(Location location) {
        Shop shop = shops.remove(location);
        if (shop == null) {
            return false;
        }
        shop.removeSign();
        shop.removeHologram();
        saveShops();
        return true;
    }

    /**
     * One record per player: a later click replaces the shop chosen earlier.
     */
    public void addPendingPurchase(Player player, Location location) {
        pendingPurchases.put(player.getUniqueId(), location);
    }

    public void removePendingPurchase(Player player) {
        pendingPurchases.remove(player.getUniqueId());
    }

    /**
     * Buys the given number of lots from the shop the player last clicked: the payment goes from
     * the buyer into the chest and the goods from the chest to the buyer. Items are matched by
     * material, as Shop does.
     */
    public void processPurchase(Player buyer, int quantity) {
        // The record is removed before any check, so a refused purchase ends it and the player
        // must click the shop again; a shop removed after the click gives shop-doesnt-exist.
        Location location = pendingPurchases.remove(buyer.getUniqueId());
        Shop shop = location == null ? null : shops.get(location);
        if (shop == null) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("shop-doesnt-exist"));
            return;
        }

        Chest chest = (Chest) location.getBlock().getState();
        // Stock is checked before payment, so a buyer short of both hears only not-enough-items.
        if (!shop.hasEnoughItems(chest, quantity)) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("not-enough-items"));
            return;
        }

        Material payment = shop.getPriceItem().getType();
        // The total price is per-lot price times lots: at 3 gold ingots a lot, 2 lots cost 6, and
        // a buyer holding 7 passes and keeps 1.
        int price = shop.getPriceAmount() * quantity;
        if (countItems(buyer.getInventory(), payment) < price) {
            buyer.sendMessage(plugin.getConfigManager().getMessage("not-enough-payment"));
            return;
        }

        // takeItems runs only after countItems found enough, so it removes exactly the price.
        takeItems(buyer.getInventory(), payment, price);
        shop.addItems(chest, shop.getPriceItem(), price);
        shop.removeItems(chest, quantity);
        ItemStack goods = shop.getSellingItem().clone();
        // Goods are lot size times lots: 2 diamonds a lot and 2 lots give one stack of 4.
        goods.setAmount(shop.getSellingAmount() * quantity);
        buyer.getInventory().addItem(goods);
        buyer.sendMessage(plugin.getConfigManager().getMessage("purchase-success"));
    }

    /**
     * Matches by material alone, summing every stack and skipping empty slots.
     */
    private int countItems(Inventory inventory, Material material) {
        int count = 0;
        for (ItemStack stack : inventory.getContents()) {
            if (stack != null && stack.getType() == material) {
                count += stack.getAmount();
            }
        }
        return count;
    }

    /**
     * Walks the slots in order, taking up to what each stack holds until the amount is met. With
     * stacks of 5 and 4 and an amount of 6, the first is emptied and cleared with setItem, and the
     * second drops to 3.
     */
    private void takeItems(Inventory inventory, Material material, int amount) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length && amount > 0; i++) {
            if (contents[i] != null && contents[i].getType() == material) {
                int taken = Math.min(amount, contents[i].getAmount());
                contents[i].setAmount(contents[i].getAmount() - taken);
                amount -= taken;
                if (contents[i].getAmount() == 0) {
                    inventory.setItem(i, null);
                }
            }
        }
    }

    /**
     * Starts from an empty configuration, so removed shops vanish and the numbering 0, 1, 2 is
     * rebuilt each time; with no shops the file has no shops section. Items are stored by material
     * name only. A failed write is logged, not thrown.
     */
    public void saveShops() {
        YamlConfiguration data = new YamlConfiguration();
        int index = 0;
        for (Shop shop : shops.values()) {
            String path = "shops." + index++ + ".";
            data.set(path + "owner", shop.getOwnerUUID().toString());
            data.set(path + "owner-name", shop.getOwnerName());
            data.set(path + "world", shop.getChestLocation().getWorld().getName());
            setPosition(data, path + "chest", shop.getChestLocation());
            data.set(path + "selling-item", shop.getSellingItem().getType().name());
            data.set(path + "selling-amount", shop.getSellingAmount());
            data.set(path + "price-item", shop.getPriceItem().getType().name());
            data.set(path + "price-amount", shop.getPriceAmount());
            if (shop.getSign() != null) {
                setPosition(data, path + "sign", shop.getSign().getLocation());
            }
        }
        try {
            data.save(shopsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save shops to " + shopsFile + ": " + e.getMessage());
        }
    }

    /**
     * Stores whole block coordinates, which loadShops turns back into a block location usable as a
     * map key.
     */
    private void setPosition(YamlConfiguration data, String path, Location location) {
        data.set(path + ".x", location.getBlockX());
        data.set(path + ".y", location.getBlockY());
        data.set(path + ".z", location.getBlockZ());
    }

    /**
     * Reads shops.yml. A shop's sign is taken back only when its block still holds a sign, and its
     * hologram is made anew.
     */
    public void loadShops() {
        // A missing or empty file gives no shops section, and nothing is loaded.
        ConfigurationSection saved = YamlConfiguration.loadConfiguration(shopsFile).getConfigurationSection("shops");
        if (saved == null) {
            return;
        }
        for (String key : saved.getKeys(false)) {
            ConfigurationSection entry = saved.getConfigurationSection(key);
            // A shop whose world is not loaded is skipped; since saveShops writes only the map,
            // the next save leaves it out of the file.
            World world = plugin.getServer().getWorld(entry.getString("world"));
            if (world == null) {
                plugin.getLogger().warning("Skipping shop " + key + ": world " + entry.getString("world") + " is not loaded");
                continue;
            }
            Location location = new Location(world, entry.getInt("chest.x"), entry.getInt("chest.y"), entry.getInt("chest.z"));
            Shop shop = new Shop(UUID.fromString(entry.getString("owner")), entry.getString("owner-name"), location,
                    new ItemStack(Material.valueOf(entry.getString("selling-item"))), entry.getInt("selling-amount"),
                    new ItemStack(Material.valueOf(entry.getString("price-item"))), entry.getInt("price-amount"));
            // A saved sign position is used only if that block still holds a sign; otherwise the
            // shop loads with no sign.
            if (entry.getConfigurationSection("sign") != null) {
                BlockState state = world.getBlockAt(entry.getInt("sign.x"), entry.getInt("sign.y"), entry.getInt("sign.z")).getState();
                if (state instanceof Sign sign) {
                    shop.setSign(sign);
                }
            }
            // A new hologram is made each load, because onDisable removed the previous ones.
            shop.createHologram(HOLOGRAM_HEIGHT);
            shops.put(location, shop);
        }
    }
}
