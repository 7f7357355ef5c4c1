// Stand-in of the Bukkit API's Entity: a position in a world, alive until removed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private Location location;
    private boolean dead;

    public Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    public boolean isDead() {
        return dead;
    }

    /** The entity dies and leaves its world's entity list. */
    public void remove() {
        dead = true;
        location.getWorld().getEntities().remove(this);
    }
}
