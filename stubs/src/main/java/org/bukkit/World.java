// Stand-in of the Bukkit API's World: blocks kept by position (AIR until set) and live entities, dropped items too.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private record Position(int x, int y, int z) {
    }

    private final String name;
    private final Map<Position, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Position(x, y, z), p -> new Block(this, x, y, z));
    }

    /** Only armour stands are spawned here. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity = type.cast(new ArmorStand(location.clone()));
        entities.add(entity);
        return entity;
    }

    /** The stack lies on the ground as an item entity. */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(location.clone(), stack.clone());
        entities.add(item);
        return item;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
