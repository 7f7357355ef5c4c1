package com.welrovan.managers;

import com.welrovan.Main;

/**
 * Reads config.yml: the messages, written with § colour codes, and the protection radius.
 */
public class ConfigManager {

    private final Main plugin;

    public ConfigManager(Main plugin) {
        this.plugin = plugin;
    }

    public String getMessage(String key) {
        return plugin.getConfig().getString("messages." + key);
    }

    public int getProtectionRadius() {
        return plugin.getConfig().getInt("protection-radius");
    }
}
