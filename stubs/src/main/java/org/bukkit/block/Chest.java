// Stand-in of the Bukkit API's chest state: its live inventory, 54 slots when another chest stands beside it.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    Chest(Block block) {
        super(block);
    }

    public Inventory getInventory() {
        for (BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
            Block other = getBlock().getRelative(face);
            if (other.getType() == Material.CHEST) {
                return new Inventory(getBlock().getInventory(), other.getInventory());
            }
        }
        return getBlock().getInventory();
    }
}
