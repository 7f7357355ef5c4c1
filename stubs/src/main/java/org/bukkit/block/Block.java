// Stand-in of the Bukkit API's Block: one place in a world with its type, data, sign lines and chest inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData();
    private String[] lines = new String[4];
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** Replaces the block: its data, sign lines and inventory start anew (chests and signs face NORTH). */
    public void setType(Material type) {
        this.type = type;
        data = type == Material.CHEST ? new org.bukkit.block.data.type.Chest()
                : type == Material.OAK_WALL_SIGN ? new WallSign() : new BlockData();
        lines = new String[] {"", "", "", ""};
        inventory = type == Material.CHEST ? new Inventory(27, "Chest") : null;
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /** A snapshot of this block; its update() writes it back. */
    public BlockState getState() {
        if (type == Material.CHEST) {
            return new Chest(this);
        }
        return type == Material.OAK_WALL_SIGN ? new Sign(this) : new BlockState(this);
    }

    String[] getLines() {
        return lines.clone();
    }

    void setLines(String[] lines) {
        this.lines = lines.clone();
    }

    Inventory getInventory() {
        return inventory;
    }
}
