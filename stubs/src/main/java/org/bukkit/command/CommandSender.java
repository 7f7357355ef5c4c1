// Stand-in of the Bukkit API's CommandSender: whoever can send a command and be answered.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);

    void sendMessage(String message);
}
