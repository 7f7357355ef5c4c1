// Stand-in of the Bukkit API's armour stand: it shows nothing, since nothing renders here.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    public ArmorStand(Location location) {
        super(location);
    }

    public void setCustomName(String customName) {
    }

    public void setCustomNameVisible(boolean visible) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setVisible(boolean visible) {
    }

    public void setSmall(boolean small) {
    }
}
