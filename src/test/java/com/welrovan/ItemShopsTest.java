/*
 * Runs the plug-in's features end to end on a Server built per test. Each test starts with one
 * world, a single chest at (0, 64, 0), the plug-in loaded into a fresh temporary data folder, and
 * an owner and a buyer standing at z = 3.5 looking at the chest, so commands and clicks act on it.
 * Tests drive commands, menu clicks, chat, block clicks and block breaks, then check the last
 * message against the configured text, item counts, world entities and shops.yml. The helpers
 * below build the usual shop and read counts and menu lines.
 */
package com.welrovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrovan.managers.ShopManager;
import com.welrovan.models.Shop;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's features, run on the stand-in server with the plug-in loaded from plugin.yml. */
class ItemShopsTest {

    /**
     * JUnit gives each test a new folder, so no config.yml or shops.yml carries over between
     * tests.
     */
    @TempDir
    File dataFolder;
    Server server;
    World world;
    Main plugin;
    Block chest;
    Player owner;
    Player buyer;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        world = server.createWorld("world");
        chest = world.getBlockAt(0, 64, 0); // faces NORTH: the sign goes to z = -1, z = 1 is behind
        chest.setType(Material.CHEST);
        // Loading also enables the plug-in: the first test finds config.yml already written.
        plugin = (Main) server.getPluginManager().loadPlugin(dataFolder);
        owner = join("Alice");
        buyer = join("Bob");
    }

    /**
     * The player joins within reach of the chest and facing it, which the create and remove
     * commands need for their target block.
     */
    private Player join(String name) {
        Player player = server.addPlayer(name);
        player.teleport(new Location(world, 0.5, 64, 3.5));
        player.lookAt(chest);
        return player;
    }

    private ShopManager shops() {
        return plugin.getShopManager();
    }

    private String message(String key) {
        return plugin.getConfigManager().getMessage(key);
    }

    private String lastMessage(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    /** Two diamonds a lot for three gold ingots, with the chest holding the given stock. */
    private Shop openShop(int diamonds) {
        // Stock is added only for a positive count, so openShop(0) leaves the chest empty.
        assertTrue(shops().createShop(owner, chest.getLocation(), new ItemStack(Material.DIAMOND), 2,
                new ItemStack(Material.GOLD_INGOT), 3));
        if (diamonds > 0) {
            stock().addItem(new ItemStack(Material.DIAMOND, diamonds));
        }
        return shops().getShop(chest.getLocation());
    }

    private Inventory stock() {
        // The inventory is read through the chest block's state on each call.
        return ((Chest) chest.getState()).getInventory();
    }

    /**
     * Counts by material alone, the same way ShopManager.countItems does.
     */
    private int count(Inventory inventory, Material material) {
        int total = 0;
        for (ItemStack stack : inventory.getContents()) {
            total += stack != null && stack.getType() == material ? stack.getAmount() : 0;
        }
        return total;
    }

    /**
     * The fifth lore line of an amount button shows its current value; slots 21 and 24 are the
     * selling and price amount buttons, beside the item slots 20 and 23.
     */
    private String currentLine(Inventory menu, int slot) {
        return menu.getItem(slot).getItemMeta().getLore().get(4);
    }

    @Test
    void startSavesConfigAndWiresCommandAndListeners() {
        assertTrue(new File(dataFolder, "config.yml").exists());
        // The help reply shows the itemshop command is bound.
        assertTrue(owner.performCommand("itemshop help"));
        openShop(10);
        buyer.rightClick(chest);
        assertNull(buyer.getOpenInventory(), "ChestInteractListener is registered");
        buyer.breakBlock(chest);
        assertEquals(Material.CHEST, chest.getType(), "ShopProtectionListener is registered");

        File saved = new File(dataFolder, "shops.yml");
        // createShop already wrote shops.yml, so deleting it first shows that disabling writes it
        // again.
        assertTrue(saved.delete());
        server.getPluginManager().disablePlugin(plugin);
        assertTrue(saved.exists(), "saved at disable");
        assertTrue(world.getEntities().isEmpty(), "holograms removed at disable");
    }

    @Test
    void helpForNoSubcommandHelpAndUnknown() {
        // No subcommand, help and an unknown word all give the same five-line help, starting with
        // its header.
        for (String line : List.of("itemshop", "itemshop help", "itemshop nonsense")) {
            owner.getMessages().clear();
            owner.performCommand(line);
            assertEquals(5, owner.getMessages().size(), line);
            assertEquals("§6§l===== ItemShops Help =====", owner.getMessages().get(0));
        }
    }

    @Test
    void consoleIsRefused() {
        // The console gets the player-only reply and nothing else.
        server.dispatchCommand(server.getConsoleSender(), "itemshop create");
        assertEquals(List.of(message("player-only")), server.getConsoleSender().getMessages());
    }

    @Test
    void createOpensTheMenuOnASingleChest() {
        owner.performCommand("itemshop create");
        assertEquals("Create Shop", owner.getOpenInventory().getTitle());
        assertEquals(54, owner.getOpenInventory().getSize());
    }

    @Test
    void createRefusals() {
        owner.setPermission("itemshops.create", false);
        owner.performCommand("itemshop create");
        assertEquals(message("no-permission"), lastMessage(owner));
        owner.setPermission("itemshops.create", true);

        buyer.teleport(new Location(world, 0.5, 64, 20.5)); // the chest is out of reach
        buyer.performCommand("itemshop create");
        assertEquals(message("not-a-chest"), lastMessage(buyer));

        world.getBlockAt(1, 64, 0).setType(Material.CHEST);
        owner.performCommand("itemshop create");
        assertEquals(message("no-double-chest"), lastMessage(owner));
        world.getBlockAt(1, 64, 0).setType(Material.AIR);

        openShop(0);
        owner.performCommand("itemshop create");
        assertEquals(message("shop-already-exists"), lastMessage(owner));
        assertNull(owner.getOpenInventory());
    }

    @Test
    void menuPlacesItemsSetsAmountsAndCreatesTheShop() {
        owner.performCommand("itemshop create");
        Inventory menu = owner.getOpenInventory();
        owner.setItemOnCursor(new ItemStack(Material.DIAMOND, 4));
        // Placing 4 diamonds sets the selling amount to 4; the shift click on 21 adds 10, giving
        // 14, and the stack shown in slot 20 follows. Placing 5 gold sets the price to 5, and the
        // flagged click on 24 lowers it to 4 before slot 40 confirms.
        owner.click(menu, 20, false, false);
        assertNull(owner.getItemOnCursor());
        assertEquals("§7Current: §f4", currentLine(menu, 21));
        owner.click(menu, 21, false, true);
        assertEquals("§7Current: §f14", currentLine(menu, 21));
        assertEquals(14, menu.getItem(20).getAmount());
        owner.setItemOnCursor(new ItemStack(Material.GOLD_INGOT, 5));
        owner.click(menu, 23, false, false);
        owner.click(menu, 24, true, false);
        owner.click(menu, 40, false, false);

        assertEquals(message("shop-created"), lastMessage(owner));
        assertNull(owner.getOpenInventory());
        Shop shop = shops().getShop(chest.getLocation());
        assertEquals(Material.DIAMOND, shop.getSellingItem().getType());
        assertEquals(14, shop.getSellingAmount());
        assertEquals(4, shop.getPriceAmount());
        // The placed stacks never leave the player for good: all 4 diamonds and 5 gold are back
        // after the menu closes.
        assertEquals(4, count(owner.getInventory(), Material.DIAMOND), "placed stacks go back on close");
        assertEquals(5, count(owner.getInventory(), Material.GOLD_INGOT));
    }

    @Test
    void amountsStayWithinOneTo64AndWaitForTheItem() {
        owner.performCommand("itemshop create");
        Inventory menu = owner.getOpenInventory();
        // From 60 gold, one shift click would give 70 and is held at 64; six shift clicks with the
        // other flag take it down to 4, and the seventh, giving -6, is held at 1.
        owner.click(menu, 24, false, true);
        assertEquals("§7Current: §f1", currentLine(menu, 24), "ignored before an item is placed");
        owner.setItemOnCursor(new ItemStack(Material.GOLD_INGOT, 60));
        owner.click(menu, 23, false, false);
        owner.click(menu, 24, false, true);
        assertEquals("§7Current: §f64", currentLine(menu, 24));
        for (int i = 0; i < 7; i++) {
            owner.click(menu, 24, true, true);
        }
        assertEquals("§7Current: §f1", currentLine(menu, 24));
    }

    @Test
    void itemSlotRefusesALoadedCursorAndGivesTheStackBack() {
        owner.performCommand("itemshop create");
        Inventory menu = owner.getOpenInventory();
        owner.setItemOnCursor(new ItemStack(Material.DIAMOND, 3));
        owner.click(menu, 20, false, false);
        owner.click(menu, 21, false, false);
        owner.setItemOnCursor(new ItemStack(Material.STONE));
        // With a stack already placed, a loaded cursor is refused; an empty cursor takes back the
        // stack at its first amount of 3, not the raised amount, and the slot shows a chest again.
        owner.click(menu, 20, false, false);
        assertEquals(Material.STONE, owner.getItemOnCursor().getType(), "refused");
        assertEquals(Material.DIAMOND, menu.getItem(20).getType());
        owner.setItemOnCursor(null);
        owner.click(menu, 20, false, false);
        assertEquals(3, owner.getItemOnCursor().getAmount(), "the stack as first placed");
        assertEquals(Material.CHEST, menu.getItem(20).getType());

        // Confirming without a selling item keeps the same menu open; once both items are placed
        // but the chest is gone, createShop fails and the menu closes.
        owner.click(menu, 40, false, false);
        assertEquals(message("incomplete-shop"), lastMessage(owner));
        assertSame(menu, owner.getOpenInventory());
        owner.click(menu, 20, false, false);
        owner.setItemOnCursor(new ItemStack(Material.GOLD_INGOT));
        owner.click(menu, 23, false, false);
        owner.breakBlock(chest);
        owner.click(menu, 40, false, false);
        assertEquals(message("shop-create-failed"), lastMessage(owner), "no chest left");
        assertNull(owner.getOpenInventory());
    }

    @Test
    void ownInventoryClicksPassAndCancelClosesAndReturnsItems() {
        owner.performCommand("itemshop create");
        Inventory menu = owner.getOpenInventory();
        owner.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 2));
        // A click in the player's own inventory is not cancelled, so the diamonds are picked up.
        // Cancelling at slot 53 closes the menu and returns them, and a reopened old menu no
        // longer catches clicks.
        owner.click(owner.getInventory(), 0, false, false);
        assertEquals(2, owner.getItemOnCursor().getAmount(), "not cancelled: picked up");
        owner.click(menu, 20, false, false);
        owner.click(menu, 53, false, false);
        assertNull(owner.getOpenInventory());
        assertEquals(2, count(owner.getInventory(), Material.DIAMOND));
        owner.openInventory(menu);
        owner.setItemOnCursor(new ItemStack(Material.STONE));
        owner.click(menu, 20, false, false);
        assertEquals(Material.STONE, menu.getItem(20).getType(), "the closed menu no longer listens");
    }

    @Test
    void shiftClickDoubleClickAndDragCannotReachTheShownStack() {
        owner.performCommand("itemshop create");
        Inventory menu = owner.getOpenInventory();
        owner.setItemOnCursor(new ItemStack(Material.DIAMOND, 4));
        owner.click(menu, 20, false, false);
        owner.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 6));
        // A shift click from the player's inventory, a drag over slots 20 and 55, and a double
        // click each leave the shown 4 diamonds unchanged, and the 6 picked up stay on the cursor.
        owner.click(owner.getInventory(), 0, false, true);
        assertEquals(4, menu.getItem(20).getAmount(), "shift-click");
        owner.click(owner.getInventory(), 0, false, false);
        owner.drag(20, 55);
        assertEquals(4, menu.getItem(20).getAmount(), "drag");
        owner.doubleClick(owner.getInventory(), 0);
        assertEquals(4, menu.getItem(20).getAmount(), "double click");
        assertEquals(6, owner.getItemOnCursor().getAmount());
    }

    @Test
    void ownerRemovesShopWithSignAndHolograms() {
        Block sign = openShop(0).getSign().getBlock();
        // A new shop brings a wall sign and three entities, all gone after removal.
        assertEquals(Material.OAK_WALL_SIGN, sign.getType());
        assertEquals(3, world.getEntities().size());
        owner.performCommand("itemshop remove");
        assertEquals(message("shop-removed"), lastMessage(owner));
        assertFalse(shops().isShop(chest.getLocation()));
        assertEquals(Material.AIR, sign.getType());
        assertTrue(world.getEntities().isEmpty());
    }

    @Test
    void removeRefusalsAndAdmin() {
        // Checks in the order shown: no shop, a buyer who is not the owner, no remove permission,
        // and a player looking at the block under the chest. The shop survives them all, then an
        // operator removes it.
        buyer.performCommand("itemshop remove");
        assertEquals(message("shop-doesnt-exist"), lastMessage(buyer));
        openShop(0);
        buyer.performCommand("itemshop remove");
        assertEquals(message("not-owner"), lastMessage(buyer));
        buyer.setPermission("itemshops.remove", false);
        buyer.performCommand("itemshop remove");
        assertEquals(message("no-permission"), lastMessage(buyer));
        Player elsewhere = join("Carol");
        elsewhere.lookAt(world.getBlockAt(0, 63, 0));
        elsewhere.performCommand("itemshop remove");
        assertEquals(message("not-a-chest"), lastMessage(elsewhere));
        assertTrue(shops().isShop(chest.getLocation()));

        Player admin = join("Dave");
        admin.setOp(true);
        admin.performCommand("itemshop remove");
        assertEquals(message("shop-removed"), lastMessage(admin));
    }

    @Test
    void testModeTogglesForAdminsOnly() {
        // Only operators may toggle test mode; admin alone gives the usage line, and each admin
        // test flips the mode.
        owner.performCommand("itemshop admin test");
        assertEquals(message("no-permission"), lastMessage(owner));
        owner.setOp(true);
        owner.performCommand("itemshop admin");
        assertEquals("§cUsage: /itemshop admin test", lastMessage(owner));
        owner.performCommand("itemshop admin test");
        assertTrue(plugin.getTestModeManager().isInTestMode(owner.getUniqueId()));
        owner.performCommand("itemshop admin test");
        assertFalse(plugin.getTestModeManager().isInTestMode(owner.getUniqueId()));
    }

    @Test
    void tabCompletion() {
        // Subcommands are offered in order and filtered by prefix regardless of case; admin offers
        // test, and nothing follows help.
        assertEquals(List.of("create", "remove", "help", "admin"), server.tabComplete(owner, "itemshop "));
        assertEquals(List.of("remove"), server.tabComplete(owner, "itemshop R"));
        assertEquals(List.of("test"), server.tabComplete(owner, "itemshop admin t"));
        assertEquals(List.of(), server.tabComplete(owner, "itemshop help x"));
    }

    @Test
    void buyerPaysIntoTheChestAndGetsTheGoods() {
        openShop(10);
        buyer.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 7));
        // A right click by a buyer opens no chest; a left click asks for a quantity. Buying 2 lots
        // moves 4 diamonds and 6 gold: the buyer goes from 7 gold to 1, and the chest from 10
        // diamonds to 6, gaining 6 gold. The typed answer is not shown to others.
        buyer.rightClick(chest);
        assertNull(buyer.getOpenInventory());
        buyer.leftClick(chest);
        assertEquals(message("enter-quantity"), lastMessage(buyer));
        buyer.chat("2");
        assertEquals(message("purchase-success"), lastMessage(buyer));
        assertFalse(owner.getMessages().contains("<Bob> 2"), "kept out of public chat");
        assertEquals(4, count(buyer.getInventory(), Material.DIAMOND));
        assertEquals(1, count(buyer.getInventory(), Material.GOLD_INGOT));
        assertEquals(6, count(stock(), Material.DIAMOND));
        assertEquals(6, count(stock(), Material.GOLD_INGOT));
    }

    @Test
    void refusedPurchasesChangeNothing() {
        buyer.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 5));
        // One diamond is less than a 2-diamond lot, so the click itself is refused. With 4
        // diamonds, 2 lots are in stock. After an invalid answer the purchase is dropped, so the
        // next line reaches chat as an ordinary message. Then 3 lots need 6 diamonds and 2 lots
        // need 6 gold against 5, and neither refusal moves any item.
        openShop(1);
        buyer.leftClick(chest);
        assertEquals(message("not-enough-items"), lastMessage(buyer), "less than one lot");
        stock().addItem(new ItemStack(Material.DIAMOND, 3));
        for (String answer : List.of("abc", "0")) {
            buyer.leftClick(chest);
            buyer.chat(answer);
            assertEquals(message("invalid-number"), lastMessage(buyer), answer);
        }
        buyer.chat("1");
        assertEquals("<Bob> 1", lastMessage(owner), "the purchase was dropped");
        buyer.leftClick(chest);
        buyer.chat("3");
        assertEquals(message("not-enough-items"), lastMessage(buyer), "more than the stock");
        buyer.leftClick(chest);
        buyer.chat("2");
        assertEquals(message("not-enough-payment"), lastMessage(buyer));
        assertEquals(5, count(buyer.getInventory(), Material.GOLD_INGOT));
        assertEquals(4, count(stock(), Material.DIAMOND));
    }

    @Test
    void ownerOpensTheChestAndBuysInTestMode() {
        openShop(4);
        // The owner's right click opens the real chest inventory; in test mode, which needs
        // operator rights, it opens nothing and 1 lot buys 2 diamonds like any buyer.
        owner.rightClick(chest);
        assertSame(stock(), owner.getOpenInventory());
        owner.closeInventory();
        owner.setOp(true);
        owner.performCommand("itemshop admin test");
        owner.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 3));
        owner.rightClick(chest);
        assertNull(owner.getOpenInventory());
        owner.leftClick(chest);
        owner.chat("1");
        assertEquals(message("purchase-success"), lastMessage(owner));
        assertEquals(2, count(owner.getInventory(), Material.DIAMOND));
    }

    @Test
    void shopChestAndSignAreKeptFromOthers() {
        Shop shop = openShop(0);
        Block sign = shop.getSign().getBlock();
        // A buyer can break neither the chest nor the sign. The owner breaking the sign clears it
        // but keeps the shop, and breaking the chest removes the shop too.
        buyer.breakBlock(chest);
        assertEquals(message("not-owner"), lastMessage(buyer));
        buyer.breakBlock(sign);
        assertEquals(Material.OAK_WALL_SIGN, sign.getType());
        owner.breakBlock(sign);
        assertEquals(Material.AIR, sign.getType());
        assertNull(shop.getSign());
        assertTrue(shops().isShop(chest.getLocation()));
        owner.breakBlock(chest);
        assertEquals(message("shop-removed"), lastMessage(owner));
        assertFalse(shops().isShop(chest.getLocation()));
        assertEquals(Material.AIR, chest.getType());
    }

    @Test
    void areaIsProtectedButBelowBehindOwnerAndAdminsAreFree() {
        openShop(0);
        Block beside = world.getBlockAt(2, 64, 0);
        // Building beside the chest within the protection radius is refused for the buyer, yet the
        // owner can build and break there. The block one level below the chest and the block
        // behind it, opposite the sign, stay open to anyone, and itemshops.admin lifts the
        // protection.
        buyer.placeBlock(beside, Material.STONE);
        assertEquals(message("protected-area"), lastMessage(buyer));
        assertEquals(Material.AIR, beside.getType());
        Block above = world.getBlockAt(0, 65, 0);
        above.setType(Material.STONE);
        buyer.breakBlock(above);
        assertEquals(Material.STONE, above.getType());
        owner.breakBlock(above);
        assertEquals(Material.AIR, above.getType(), "the owner is free");
        owner.placeBlock(above, Material.STONE);
        assertEquals(Material.STONE, above.getType());

        Block below = world.getBlockAt(1, 63, 0);
        below.setType(Material.STONE);
        buyer.breakBlock(below);
        assertEquals(Material.AIR, below.getType());
        Block behind = world.getBlockAt(0, 64, 1);
        buyer.placeBlock(behind, Material.STONE);
        assertEquals(Material.STONE, behind.getType());
        buyer.setPermission("itemshops.admin", true);
        buyer.placeBlock(beside, Material.STONE);
        assertEquals(Material.STONE, beside.getType());
    }

    @Test
    void shopsAreReadBackWithTheirSignAndNewHolograms() throws Exception {
        Location signPlace = openShop(0).getSign().getLocation();
        // The shop is written as soon as it is made. Reloading brings back the owner, price and
        // sign place, and exactly three live armour stands, so old holograms are not doubled.
        assertNotNull(YamlConfiguration.loadConfiguration(new File(dataFolder, "shops.yml")).get("shops.0"), "saved at once");
        server.getPluginManager().disablePlugin(plugin);
        plugin = (Main) server.getPluginManager().loadPlugin(dataFolder);

        Shop shop = shops().getShop(chest.getLocation());
        assertEquals(owner.getUniqueId(), shop.getOwnerUUID());
        assertEquals(3, shop.getPriceAmount());
        assertEquals(signPlace, shop.getSign().getLocation());
        assertEquals(3, world.getEntities().stream().filter(e -> e instanceof ArmorStand && !e.isDead()).count());

        // With stone where the sign was, the reloaded shop keeps its chest but has no sign;
        // removing it then leaves the file with no shops section.
        signPlace.getBlock().setType(Material.STONE);
        server.getPluginManager().disablePlugin(plugin);
        plugin = (Main) server.getPluginManager().loadPlugin(dataFolder);
        assertNotNull(shops().getShop(chest.getLocation()));
        assertNull(shops().getShop(chest.getLocation()).getSign(), "no sign left at its place");
        owner.performCommand("itemshop remove");
        assertNull(YamlConfiguration.loadConfiguration(new File(dataFolder, "shops.yml")).get("shops"), "saved at once");
    }
}
