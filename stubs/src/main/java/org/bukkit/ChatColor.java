// Stand-in of the Bukkit API's chat colours: each prints as its § code.
package org.bukkit;

public enum ChatColor {
    DARK_BLUE('1'), GRAY('7'), GOLD('6'), YELLOW('e'), WHITE('f'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
