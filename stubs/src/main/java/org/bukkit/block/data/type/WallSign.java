// Stand-in of the Bukkit API's wall sign block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public class WallSign extends Directional {
}
