// Stand-in of the Bukkit API's armour stand: only its name is kept, since nothing renders here.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    private String customName;

    public ArmorStand(Location location) {
        super(location);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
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
