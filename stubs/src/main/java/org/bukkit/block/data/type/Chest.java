// Stand-in of the Bukkit API's chest block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public class Chest extends Directional {
}
