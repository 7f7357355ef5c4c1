// Stand-in of the Bukkit API's materials: only those that the plug-in, its tests and the example use.
package org.bukkit;

public enum Material {
    AIR, STONE, CHEST, OAK_WALL_SIGN, PAPER, GOLD_INGOT, EMERALD, DIAMOND, BARRIER, BLACK_STAINED_GLASS_PANE
}
