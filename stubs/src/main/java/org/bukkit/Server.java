// Stand-in of the host server: worlds, players, the console, commands from plugin.yml and permission defaults.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final Logger logger = Logger.getLogger("Server");
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager(this);

    /** Starts a server and makes it the one that Bukkit hands out. */
    public Server() {
        Bukkit.setServer(this);
    }

    public Logger getLogger() {
        return logger;
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** A player joins, with no permissions of their own and not an operator. */
    public Player addPlayer(String name) {
        Player player = new Player(this, name, UUID.randomUUID());
        players.add(player);
        return player;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    /** "true", "false" or "op", as plugin.yml declares it; null when nothing declares it. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value);
    }

    /** Runs a command line without its slash; false when no plug-in declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for a partly typed command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
