/*
 * Models a player-owned chest shop in a Bukkit world: it holds the owner, the chest location, the
 * item and amount sold, the item and amount asked as price, and the world objects that advertise
 * it. createHologram spawns three floating name tags above the chest and records them in the
 * holograms list, which removeHologram despawns and empties. createSign places a wall sign in
 * front of the chest or, when that block is not air, on the first free side, then stores it in the
 * sign field that updateSign and removeSign use. hasEnoughItems, removeItems and addItems work on
 * a chest inventory by material, scaling the sold amount by a purchase quantity.
 */
package com.welrovan.models;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Shop {
    private final UUID ownerUUID;
    private final String ownerName;
    private final Location chestLocation;
    private ItemStack sellingItem;
    private int sellingAmount;
    private ItemStack priceItem;
    private int priceAmount;
    private Sign sign;
    /**
     * The list object is final and getHolograms hands out this same live list, so anything a
     * caller adds or removes through it is what removeHologram later despawns.
     */
    private final List<ArmorStand> holograms = new ArrayList<>();
    
    public Shop(UUID ownerUUID, String ownerName, Location chestLocation, ItemStack sellingItem, int sellingAmount, ItemStack priceItem, int priceAmount) {
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        this.chestLocation = chestLocation;
        this.sellingItem = sellingItem;
        this.sellingAmount = sellingAmount;
        this.priceItem = priceItem;
        this.priceAmount = priceAmount;
    }
    
    /**
     * The name is read once here and kept in a final field, so the sign keeps showing the name the
     * player had when the shop was made.
     */
    public Shop(Player owner, Location chestLocation, ItemStack sellingItem, int sellingAmount, ItemStack priceItem, int priceAmount) {
        this(owner.getUniqueId(), owner.getName(), chestLocation, sellingItem, sellingAmount, priceItem, priceAmount);
    }
    
    public UUID getOwnerUUID() {
        return ownerUUID;
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public Location getChestLocation() {
        return chestLocation;
    }
    
    public ItemStack getSellingItem() {
        return sellingItem;
    }
    
    public void setSellingItem(ItemStack sellingItem) {
        this.sellingItem = sellingItem;
    }
    
    public int getSellingAmount() {
        return sellingAmount;
    }
    
    public void setSellingAmount(int sellingAmount) {
        this.sellingAmount = sellingAmount;
    }
    
    public ItemStack getPriceItem() {
        return priceItem;
    }
    
    public void setPriceItem(ItemStack priceItem) {
        this.priceItem = priceItem;
    }
    
    public int getPriceAmount() {
        return priceAmount;
    }
    
    public void setPriceAmount(int priceAmount) {
        this.priceAmount = priceAmount;
    }
    
    public List<ArmorStand> getHolograms() {
        return holograms;
    }
    
    /**
     * Clears first, then copies, so the shop keeps its own list object; passing the list from
     * getHolograms would empty it before the copy and leave no holograms.
     */
    public void setHolograms(List<ArmorStand> newHolograms) {
        holograms.clear();
        holograms.addAll(newHolograms);
    }
    
    public Sign getSign() {
        return sign;
    }
    
    public void setSign(Sign sign) {
        this.sign = sign;
    }
    
    /**
     * Matches on UUID rather than name, so a renamed owner is still recognised.
     */
    public boolean isOwner(Player player) {
        return player.getUniqueId().equals(ownerUUID);
    }
    
    public void createHologram(double height) {
        // Despawning the old stands first keeps repeated calls from stacking duplicate labels.
        removeHologram();
        
        // Create a hologram with the item name and prices
        Location holoLocation1 = chestLocation.clone().add(0.5, height + 0.1, 0.5); // Shop title
        // Each Location is cloned because add changes it in place, which would otherwise move
        // chestLocation itself; with height 1.0 the three lines sit at y+1.1, y+0.8 and y+0.5,
        // centred on the block by the 0.5 offsets.
        Location holoLocation2 = chestLocation.clone().add(0.5, height - 0.2, 0.5); // Item and price
        Location holoLocation3 = chestLocation.clone().add(0.5, height - 0.5, 0.5); // Instructions
        
        // Gravity off and an invisible body leave only the visible custom name floating at a fixed
        // spot.
        ArmorStand hologram1 = holoLocation1.getWorld().spawn(holoLocation1, ArmorStand.class);
        hologram1.setCustomName(ChatColor.GOLD + "" + ChatColor.BOLD + "Player Shop");
        hologram1.setCustomNameVisible(true);
        hologram1.setGravity(false);
        hologram1.setVisible(false);
        hologram1.setSmall(true);
        
        ArmorStand hologram2 = holoLocation2.getWorld().spawn(holoLocation2, ArmorStand.class);
        // Needs sellingItem and priceItem to be non-null; 16 DIAMOND for 1 EMERALD_BLOCK renders
        // as "Selling 16x Diamond For 1x Emerald Block".
        hologram2.setCustomName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Selling " + sellingAmount + "x " + formatItemName(sellingItem.getType()) + " " + ChatColor.GOLD + "For " + priceAmount + "x " + formatItemName(priceItem.getType()));
        hologram2.setCustomNameVisible(true);
        hologram2.setGravity(false);
        hologram2.setVisible(false);
        hologram2.setSmall(true);
        
        ArmorStand hologram3 = holoLocation3.getWorld().spawn(holoLocation3, ArmorStand.class);
        hologram3.setCustomName(ChatColor.GRAY + "Left-click to purchase");
        hologram3.setCustomNameVisible(true);
        hologram3.setGravity(false);
        hologram3.setVisible(false);
        hologram3.setSmall(true);
        
        holograms.add(hologram1);
        holograms.add(hologram2);
        holograms.add(hologram3);
    }
    
    public void removeHologram() {
        for (ArmorStand hologram : holograms) {
            // Null or already-dead stands are skipped, and the list is emptied afterwards so no
            // stale entity stays referenced.
            if (hologram != null && !hologram.isDead()) {
                hologram.remove();
            }
        }
        holograms.clear();
    }
    
    public void createSign() {
        if (sellingItem == null) {
            Bukkit.getLogger().severe("Cannot create sign: sellingItem is null for shop at " + chestLocation);
            return;
        }
        
        // The block at chestLocation must be a chest, since its block data is cast to the chest
        // type and read for its facing.
        Block chestBlock = chestLocation.getBlock();
        
        // Get the block data of the chest to determine its facing direction
        org.bukkit.block.data.type.Chest chestData = 
            (org.bukkit.block.data.type.Chest) chestBlock.getBlockData();
        
        // Get the direction the chest is facing
        BlockFace chestFacing = chestData.getFacing();
        
        // Place sign in front of the chest
        Block signBlock = chestBlock.getRelative(chestFacing);
        
        // If the front of the chest is not available, fall back to the first free side
        if (signBlock.getType() != Material.AIR) {
            // Only air counts as free, so any other block in front sends placement to the side
            // search; the return keeps this method from also writing over that block.
            createSignOnFreeSide();
            return;
        }
        
        // Create the sign
        signBlock.setType(Material.OAK_WALL_SIGN);
        // The state is a copy of the block: the facing and lines set below reach the world only
        // when update is called.
        Sign sign = (Sign) signBlock.getState();
        
        // Set the sign's facing direction to match the chest
        WallSign signData = (WallSign) sign.getBlockData();
        // Facing the sign the same way as the chest attaches it to the chest's front with its text
        // pointing outward.
        signData.setFacing(chestFacing);
        sign.setBlockData(signData);
        
        sign.setLine(0, ChatColor.GOLD + "" + ChatColor.BOLD + "Player's Shop");
        sign.setLine(1, ChatColor.GRAY + ownerName);
        sign.setLine(2, ChatColor.GRAY + "Selling: " + ChatColor.WHITE + sellingAmount + "x " + formatItemName(sellingItem.getType()));
        sign.setLine(3, ChatColor.GRAY + "Price: " + ChatColor.WHITE + priceAmount + "x " + formatItemName(priceItem.getType()));
        sign.update();
        
        this.sign = sign;
    }
    
    // Fallback: places the sign on the first free horizontal side of the chest
    private void createSignOnFreeSide() {
        if (sellingItem == null) {
            Bukkit.getLogger().severe("Cannot create sign: sellingItem is null for shop at " + chestLocation);
            return;
        }
        
        Block chestBlock = chestLocation.getBlock();
        Block signBlock = null;
        
        // The array order sets the priority: north is tried first, west last.
        BlockFace[] faces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
        
        for (BlockFace face : faces) {
            Block checkBlock = chestBlock.getRelative(face);
            if (checkBlock.getType() == Material.AIR) {
                signBlock = checkBlock;
                signBlock.setType(Material.OAK_WALL_SIGN);
                Sign sign = (Sign) signBlock.getState();
                WallSign signData = (WallSign) sign.getBlockData();
                // Facing the sign toward the side it was placed on rests its back against the
                // chest; if all four sides are occupied the loop ends with no sign placed and the
                // sign field unchanged.
                signData.setFacing(face);
                sign.setBlockData(signData);
                
                sign.setLine(0, ChatColor.GOLD + "" + ChatColor.BOLD + "Player's Shop");
                sign.setLine(1, ChatColor.GRAY + ownerName);
                sign.setLine(2, ChatColor.GRAY + "Selling: " + ChatColor.WHITE + sellingAmount + "x " + formatItemName(sellingItem.getType()));
                sign.setLine(3, ChatColor.GRAY + "Price: " + ChatColor.WHITE + priceAmount + "x " + formatItemName(priceItem.getType()));
                sign.update();
                
                this.sign = sign;
                break;
            }
        }
    }
    
    /**
     * Turns the stored sign's block to air and drops the reference, so a second call does nothing.
     */
    public void removeSign() {
        if (sign != null) {
            sign.getBlock().setType(Material.AIR);
            sign = null;
        }
    }
    
    /**
     * The enum name is lower-cased, underscores become spaces, and the first letter after each
     * space is upper-cased: OAK_WALL_SIGN gives "Oak Wall Sign", and MUSIC_DISC_11 gives "Music
     * Disc 11", because digits never clear the capitalise flag.
     */
    private String formatItemName(Material material) {
        if (material == null) {
            return "Unknown";
        }
        
        String name = material.name().toLowerCase().replace('_', ' ');
        StringBuilder formatted = new StringBuilder();
        boolean capitalizeNext = true;
        
        for (char c : name.toCharArray()) {
            if (capitalizeNext && Character.isLetter(c)) {
                formatted.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                formatted.append(c);
                if (c == ' ') {
                    capitalizeNext = true;
                }
            }
        }
        
        return formatted.toString();
    }
    
    public boolean hasEnoughItems(org.bukkit.block.Chest chest, int quantity) {
        // Stacks match by material alone, so names, enchantments and other item data are ignored;
        // selling 16 with quantity 3 needs 48, and the scan stops as soon as the running total
        // reaches it.
        int neededAmount = sellingAmount * quantity;
        int foundAmount = 0;
        Material item = sellingItem.getType();
        
        for (ItemStack content : chest.getInventory().getContents()) {
            if (content != null && content.getType() == item) {
                foundAmount += content.getAmount();
                if (foundAmount >= neededAmount) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public boolean hasEnoughItems(org.bukkit.block.Chest chest) {
        return hasEnoughItems(chest, 1);
    }
    
    public boolean removeItems(org.bukkit.block.Chest chest, int quantity) {
        // Takes from the lowest slots first: needing 48 from stacks of 32 and 64 empties the first
        // slot and leaves 48 in the second. A false result can follow after some stacks were
        // already cleared, so hasEnoughItems should be checked first.
        int toRemove = sellingAmount * quantity;
        ItemStack[] contents = chest.getInventory().getContents();
        
        for (int i = 0; i < contents.length; i++) {
            ItemStack stack = contents[i];
            if (stack != null && stack.getType() == sellingItem.getType()) {
                if (stack.getAmount() <= toRemove) {
                    toRemove -= stack.getAmount();
                    chest.getInventory().setItem(i, null);
                } else {
                    stack.setAmount(stack.getAmount() - toRemove);
                    toRemove = 0;
                }
                
                if (toRemove <= 0) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public boolean addItems(org.bukkit.block.Chest chest, ItemStack item, int quantity) {
        // Works on a clone so the caller's stack keeps its own amount; addItem returns the items
        // that did not fit, so an empty map means everything was stored, and false means only part
        // went in.
        ItemStack itemToAdd = item.clone();
        itemToAdd.setAmount(quantity);
        return chest.getInventory().addItem(itemToAdd).isEmpty();
    }
    
    /**
     * Rewrites an existing sign with a shorter "[Shop]" layout that differs from the one
     * createSign writes; with no sign stored it places a new one instead.
     */
    public void updateSign() {
        if (sign != null) {
            sign.setLine(0, ChatColor.DARK_BLUE + "[Shop]");
            sign.setLine(1, ChatColor.YELLOW + "Sell: " + sellingAmount + "x");
            sign.setLine(2, formatItemName(sellingItem.getType()));
            sign.setLine(3, ChatColor.GOLD + "For: " + priceAmount + "x " + formatItemName(priceItem.getType()));
            sign.update();
        } else {
            createSign();
        }
    }
}
