// Stand-in of the Bukkit API's Player: who they are, what they may do and were told, where they look, and what they do.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private double[] look = {0, 0, 1};

    public Player(Server server, String name, UUID uniqueId) {
        super(server);
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants or denies a permission for this player, over the default that plugin.yml declares. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** An own grant or denial first; else plugin.yml's default, where an undeclared one is for operators. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean own = permissions.get(permission);
        if (own != null) {
            return own;
        }
        String byDefault = getServer().getPermissionDefault(permission);
        return "true".equals(byDefault) || (!"false".equals(byDefault) && op);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Everything this player was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** Turns the player's look towards the centre of a block. */
    public void lookAt(Block block) {
        Location eye = getEyeLocation();
        double[] to = {block.getX() + 0.5 - eye.getX(), block.getY() + 0.5 - eye.getY(), block.getZ() + 0.5 - eye.getZ()};
        double length = Math.sqrt(to[0] * to[0] + to[1] * to[1] + to[2] * to[2]);
        look = new double[] {to[0] / length, to[1] / length, to[2] / length};
    }

    /** Walks from the eye along the look: the first block that is not air, else the air block at the end. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Block block = eye.getBlock();
        for (double t = 0; t <= maxDistance; t += 0.05) {
            block = eye.clone().add(look[0] * t, look[1] * t, look[2] * t).getBlock();
            if (block.getType() != Material.AIR) {
                return block;
            }
        }
        return block;
    }

    /** Host action: a chat line that, unless cancelled, every player sees. */
    public void chat(String message) {
        if (!fire(new AsyncPlayerChatEvent(this, message))) {
            for (Player player : getServer().getOnlinePlayers()) {
                player.sendMessage("<" + name + "> " + message);
            }
        }
    }

    /** Host action: a command line typed without its slash. */
    public boolean performCommand(String line) {
        return getServer().dispatchCommand(this, line);
    }

    public void leftClick(Block block) {
        fire(new PlayerInteractEvent(this, Action.LEFT_CLICK_BLOCK, block));
    }

    /** Host action: unless cancelled, a right click on a chest opens its inventory. */
    public void rightClick(Block block) {
        if (!fire(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block)) && block.getType() == Material.CHEST) {
            openInventory(((Chest) block.getState()).getInventory());
        }
    }

    /** Host action: unless cancelled, the block becomes air. */
    public void breakBlock(Block block) {
        if (!fire(new BlockBreakEvent(block, this))) {
            block.setType(Material.AIR);
        }
    }

    /** Host action: the block is set, and goes back when the placing is cancelled. */
    public void placeBlock(Block block, Material type) {
        Material before = block.getType();
        block.setType(type);
        if (fire(new BlockPlaceEvent(block, this))) {
            block.setType(before);
        }
    }
}
